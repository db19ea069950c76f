/*
 * Gathers details of the device's SIMs off the main thread and hands them to a listener on the
 * main thread. The reader is chosen by API level: SubscriptionManager for 22 and up, a reflective
 * subscription-id path for 21, and TelephonyManager plus a reflective provider scan below that.
 * Both newer paths fall back to the oldest one on an exception, and the newest also falls back on
 * an empty list. Every reader writes into the shared mPhoneDetails under a lock on this instance.
 * A finished object is cached in mFetchedDetails and returned until a refresh is asked for.
 */
package zalvonor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.we.base.info.DeviceInfo;
import com.we.pay.builder.PhoneListenerBuilder;
import com.we.simflect.models.MethodProperties;
import com.we.simflect.models.PhoneDetails;
import com.we.simflect.models.TelephonyProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SimManager {
	private static SimManager simManager;
	/**
	 * Object under construction; each fetch replaces it before the configure methods fill it.
	 */
	private PhoneDetails mPhoneDetails;
	/**
	 * Replaced only when a fetch completes, so a failed first fetch leaves it null and the next
	 * call fetches again.
	 */
	private PhoneDetails mFetchedDetails;


	public SimManager() {
	}


	public static SimManager getInstance() {
		if (simManager == null) {
			simManager = new SimManager();
		}
		return simManager;
	}

	public void getPhoneDetails(Context context, PhoneDetailsListener listener) {
		getPhoneDetails(context, listener, false);
	}


	/**
	 * With a cached result and no refresh, the listener runs at once on the calling thread;
	 * otherwise it runs later on the main thread. An error in the fetch gives the listener an
	 * empty PhoneDetails, which is not cached.
	 */
	public void getPhoneDetails(final Context context, final PhoneDetailsListener listener, boolean isRefresh) {
		if (mFetchedDetails == null || isRefresh) {
			Observable.just(true)
					.subscribeOn(Schedulers.io())
					.map(new Function<Boolean, PhoneDetails>() {
						@Override
						public PhoneDetails apply(Boolean b) throws Exception {
							// The lock keeps two overlapping fetches from replacing mPhoneDetails
							// while the other is still filling it.
							synchronized (SimManager.this) {
								mPhoneDetails = new PhoneDetails();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
									configurePostLollipopMR1(context);
								} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									configurePostLollipop(context);
								} else {
									configurePreLollipop(context);
								}
								// Caching only here means a throw above leaves the earlier cache
								// untouched.
								mFetchedDetails = mPhoneDetails;
								return mPhoneDetails;
							}
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<PhoneDetails>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onNext(PhoneDetails phoneDetails) {
							if (listener != null) {
								listener.onFetched(phoneDetails);
							}
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onFetched(new PhoneDetails());
							}
						}

						@Override
						public void onComplete() {

						}
					});
		} else {
			if (listener != null) {
				listener.onFetched(mFetchedDetails);
			}
		}
	}

	/**
	 * Calls a static SubscriptionManager method by reflection, and the class object passed to
	 * invoke is ignored for a static method. Any of the declared exceptions sends
	 * configurePostLollipop to its fallback.
	 */
	private long[] getActiveSubIdList() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		Class<?> subsManClass = Class.forName("android.telephony.SubscriptionManager");
		Method getActiveSubIdListMethod = subsManClass.getMethod("getActiveSubIdList");
		return (long[]) getActiveSubIdListMethod.invoke(subsManClass);
	}

	private void configurePostLollipop(final Context context) {

		try {
			long[] subIdList = getActiveSubIdList();

			// Each id is read through PhoneListenerBuilder; empty operator or subscriber values
			// are skipped, so those fields stay null.
			for (long subId : subIdList) {

				SimInfo simInfo = new SimInfo();
				simInfo.setSubscriptionId((int) subId);

				String operatorCode = PhoneListenerBuilder.getSimOperator(subId);
				if (!TextUtils.isEmpty(operatorCode)) {
					simInfo.setOperatorCode(operatorCode);
				}

				String subscriberId = PhoneListenerBuilder.getSubscriberId(subId);
				if (!TextUtils.isEmpty(subscriberId)) {
					simInfo.setSubscriberId(subscriberId);
				}

				int slotId = PhoneListenerBuilder.getSlotId("getSlotId", (int) subId);

				simInfo.setSlot(slotId);

				// Slot 0 fills the first SIM and any other slot the second, so with several
				// non-zero slots the last one processed wins.
				if (slotId == 0) {
					mPhoneDetails.setSim1(simInfo);
				} else {
					mPhoneDetails.setSim2(simInfo);
				}
			}

			// True only for exactly two ids; one or three give false.
			mPhoneDetails.setDualSIM(subIdList.length == 2);

		} catch (Exception e) {
			// Any failure restarts with the pre-Lollipop reader on the same mPhoneDetails, so SIM
			// entries already set here may be overwritten.
			configurePreLollipop(context);
		}
	}

	private void configurePostLollipopMR1(final Context context) {


		try {
			SubscriptionManager subManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

			// Only the first two entries are read; a null or empty list drops to the pre-Lollipop
			// reader.
			List<SubscriptionInfo> subscriptionInfoList = subManager.getActiveSubscriptionInfoList();
			if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
				SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(0);
				if (subscriptionInfo != null) {

					SimInfo simInfo = new SimInfo();

					simInfo.setSubscriptionId(subscriptionInfo.getSubscriptionId());

					// For this one device value the code comes from the upper-cased display name
					// through SimInfo.getOperatorCode; otherwise it comes from MCC and MNC.
					if (DeviceInfo.DEVICE.equals("HUAWEI")) {
						simInfo.setOperatorCode(SimInfo.getOperatorCode(subscriptionInfo.getDisplayName().toString().toUpperCase()));
					} else {
						// Pads MCC to three digits and MNC to two, so MCC 7 with MNC 12 gives
						// 00712.
						simInfo.setOperatorCode(String.format("%03d", subscriptionInfo.getMcc()) + String.format("%02d", subscriptionInfo.getMnc()));
					}
					simInfo.setSlot(subscriptionInfo.getSimSlotIndex());
					// In this path the ICC ID is stored as the subscriber id.
					simInfo.setSubscriberId(subscriptionInfo.getIccId());

					if (simInfo.getSlot() == 0) {
						mPhoneDetails.setSim1(simInfo);
					} else {
						mPhoneDetails.setSim2(simInfo);
					}
				}

				// Dual SIM is set from the list size alone, so a null second entry still counts.
				if (subscriptionInfoList.size() > 1) {
					SubscriptionInfo subscriptionInfo1 = subscriptionInfoList.get(1);
					if (subscriptionInfo1 != null) {
						SimInfo simInfo = new SimInfo();

						simInfo.setSubscriptionId(subscriptionInfo1.getSubscriptionId());
						if (DeviceInfo.DEVICE.equals("HUAWEI")) {
							simInfo.setOperatorCode(SimInfo.getOperatorCode(subscriptionInfo1.getDisplayName().toString().toUpperCase()));
						} else {
							simInfo.setOperatorCode(String.format("%03d", subscriptionInfo1.getMcc()) + String.format("%02d", subscriptionInfo1.getMnc()));
						}
						simInfo.setSlot(subscriptionInfo1.getSimSlotIndex());
						simInfo.setSubscriberId(subscriptionInfo1.getIccId());

						if (simInfo.getSlot() == 0) {
							mPhoneDetails.setSim1(simInfo);
						} else {
							mPhoneDetails.setSim2(simInfo);
						}
					}

					mPhoneDetails.setDualSIM(true);
				} else {
					mPhoneDetails.setDualSIM(false);
				}
			} else {
				configurePreLollipop(context);
			}
		} catch (Exception e) {
			// Any exception also falls back, working on the partly filled mPhoneDetails.
			configurePreLollipop(context);
		}
	}

	/**
	 * Prints every public method of the runtime TelephonyManager class, with its declaring class,
	 * to standard output. Class.forName on the object's own class name resolves the class it
	 * already has, and a ClassNotFoundException is ignored.
	 */
	public static void printTelephonyManagerMethodNamesForThisDevice(Context c) {
		TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		Class<?> telephonyClass;
		try {
			telephonyClass = Class.forName(telephonyManager.getClass().getName());

			Method[] methods = telephonyClass.getMethods();
			for (int idx = 0; idx < methods.length; idx++) {
				System.out.println("\n" + methods[idx] + " declared by " + methods[idx].getDeclaringClass());
			}

		} catch (ClassNotFoundException e) {

		}
	}

	/**
	 * Same dump for any object; the context is not used.
	 */
	public static void printTelephonyManagerMethodNamesForThisDevice(Context c, Object telephonyManager) {
		Class<?> telephonyClass;
		try {
			telephonyClass = Class.forName(telephonyManager.getClass().getName());

			Method[] methods = telephonyClass.getMethods();
			for (int idx = 0; idx < methods.length; idx++) {
				System.out.println("\n" + methods[idx] + " declared by " + methods[idx].getDeclaringClass());
			}

		} catch (ClassNotFoundException e) {

		}
	}

	/**
	 * Reads the default SIM into the first slot, then scans the reflective providers for a second
	 * SIM.
	 */
	private void configurePreLollipop(final Context context) {

		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			SimInfo simInfo = new SimInfo();

			// Without READ_PHONE_STATE the whole method returns here, so the provider scan below
			// is skipped too.
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
					PackageManager.PERMISSION_GRANTED) {
				return;
			}
			String operatorCode = telephonyManager.getNetworkOperator();
			String subscriberId = telephonyManager.getSubscriberId();

			// The first SIM is set only when both operator and subscriber id are non-empty.
			if (!TextUtils.isEmpty(operatorCode) && !TextUtils.isEmpty(subscriberId)) {
				simInfo.setOperatorCode(operatorCode);
				simInfo.setSubscriberId(subscriberId);
				mPhoneDetails.setSim1(simInfo);
			}

		} catch (Exception e) {

		}


		for (TelephonyProvider telephonyProvider : TelephonyProviders.getTelephonyProviderList()) {


			SimInfo simInfo = new SimInfo();


			// Stays null if the factory call throws, and the method probes below then run against
			// null.
			Object objTelephony = null;

			if (ReflectionHelper.isClassAvailable(telephonyProvider.getClassName())) {
				try {
					objTelephony = ReflectionHelper.getClassStaticInstance(telephonyProvider.getClassName(), telephonyProvider.getClassInstanceMethod(),
							telephonyProvider.getClassInstanceParamValue(), telephonyProvider.getClassInstanceParamDataType());
				} catch (Exception e) {
					//Exception while getting instance of class
				}
			} else {
				continue;
			}

			// For the plain default TelephonyManager, methods with no parameter type are skipped
			// in the scan, so only the parameterised variants are tried on it.
			boolean isDefaultManager = telephonyProvider.getClassName().equalsIgnoreCase("android.telephony.TelephonyManager") &&
					telephonyProvider.getClassInstanceMethod().equalsIgnoreCase("getDefault") &&
					telephonyProvider.getClassInstanceParamDataType() == null;

			boolean isOperatorInfoReceived = false;
			boolean isSubscriberInfoReceived = false;

			for (MethodProperties methodProperties : TelephonyProviders.getGenericMethods()) {
				if (isDefaultManager && methodProperties.getParamDataType() == null) {
					continue;
				}

				switch (methodProperties.getMethodType()) {
					case operatorDetail:
						// The first non-empty result of each kind wins; later methods of that kind
						// are not tried.
						if (!isOperatorInfoReceived) {
							//fetch operator details
							try {
								if (ReflectionHelper.isMethodAvailable(objTelephony, methodProperties.getMethodName(), methodProperties.getParamDataType())) {
									String operatorId = (String) ReflectionHelper.invokeMethod(objTelephony, methodProperties.getMethodName(), methodProperties.getParamValue(), methodProperties.getParamDataType());
									if (!TextUtils.isEmpty(operatorId)) {
										simInfo.setOperatorCode(operatorId);
										isOperatorInfoReceived = true;
									}
								}
							} catch (NoSuchMethodException e) {
								//No such method exception
							} catch (Exception e) {
								//Another Exception while invoking method
							}
						}
						break;
					case subscriber:
						if (!isSubscriberInfoReceived) {
							//fetch subscriber details
							try {
								if (ReflectionHelper.isMethodAvailable(objTelephony, methodProperties.getMethodName(), methodProperties.getParamDataType())) {
									String subscriberId = (String) ReflectionHelper.invokeMethod(objTelephony, methodProperties.getMethodName(), methodProperties.getParamValue(), methodProperties.getParamDataType());
									if (!TextUtils.isEmpty(subscriberId)) {
										simInfo.setSubscriberId(subscriberId);
										isSubscriberInfoReceived = true;
									}
								}
							} catch (NoSuchMethodException e) {
								//No such method exception
							} catch (Exception e) {
								//Another Exception while invoking method
							}
						}
						break;
					default:
						break;
				}
				if (isOperatorInfoReceived && isSubscriberInfoReceived) {
					break;
				}
			}

			// A provider counts as a second SIM only when it yields both values. Each later
			// provider that does so replaces sim2, and dualSIM is never set back to false here.
			if (isOperatorInfoReceived && isSubscriberInfoReceived) {
				mPhoneDetails.setSim2(simInfo);
				mPhoneDetails.setDualSIM(true);
			}
		}

	}


	/**
	 * Receives the cached result, a fresh one, or an empty PhoneDetails after an error.
	 */
	public interface PhoneDetailsListener {
		void onFetched(PhoneDetails phoneDetails);
	}
}
