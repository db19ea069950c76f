/*
 * Lists phone cards from the prize history, showing each card's serial, PIN code, use date and
 * network icon, with a button that copies the PIN to the clipboard. onCreateViewHolder inflates
 * one history row per item, bind fills it from a LuckyPhoneCard, and getIconCardResource maps the
 * card's type to a drawable.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.games.luckyspin.model.LuckyPhoneCard;
import com.talrolor.models.IModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrizeHistoryAdapter extends BaseItemAdapter {
    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup group, int i) {
      return new PhoneCardViewHolder(LayoutInflater.from(App.getContext()).inflate(R.layout.item_lucky_prize_history_layout, group, false));
    }
    public class PhoneCardViewHolder extends ModelViewHolder {
        private TextView seri, code, time;
        private ImageView imageView, copy;

        public PhoneCardViewHolder(View itemView) {
            super(itemView);
            seri = (TextView) itemView.findViewById(R.id.seri);
            code = (TextView) itemView.findViewById(R.id.code);
            time = (TextView) itemView.findViewById(R.id.time);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            copy = (ImageView) itemView.findViewById(R.id.copy);
        }

        @Override
        public void bind(final IModel model, final ItemClickListener itemClickListener) {
            final LuckyPhoneCard data = (LuckyPhoneCard) model;
            // Dates come out as day/month/year in the device's default time zone, with a new
            // formatter made on each bind.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // Serial and PIN are formatted into string resources and rendered as HTML.
            seri.setText(Html.fromHtml(App.getContext().getString(R.string.lucky_congratulation_seri_card, data.seriNumber)));
            // A usedTime of 0 means no date: the view becomes INVISIBLE rather than GONE, so the
            // row keeps its layout; any other value is read as milliseconds since the epoch.
            if (data.usedTime != 0) {
                time.setText(sdf.format(new Date(data.usedTime)));
                time.setVisibility(View.VISIBLE);
            } else {
                time.setVisibility(View.INVISIBLE);
            }
            code.setText(Html.fromHtml(App.getContext().getString(R.string.lucky_congratulation_code_card, data.pinCode)));
            imageView.setImageResource(getIconCardResource(data.type));
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API level 11 only the older text clipboard exists, so the PIN is set
                    // as plain text there; newer devices get a ClipData labelled Card.
                    if (android.os.Build.VERSION.SDK_INT < 11) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(data.pinCode);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Card", data.pinCode);
                        clipboard.setPrimaryClip(clip);
                    }
                    // The toast shows after every copy, whichever clipboard branch ran.
                    Toast.makeText(App.getContext(), R.string.lucky_copied, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Only the three known type constants get their own icon; any other value falls back to the
     * same drawable as the first constant.
     */
    public int getIconCardResource(int type) {
        if(type == LuckyConstants.VIETTEL){
            return R.drawable.ic_lucky_mang_viettel;
        } else if (type == LuckyConstants.VINA)
            return R.drawable.ic_lucky_mang_vina;
        else if (type == LuckyConstants.MOBILE)
            return R.drawable.ic_lucky_mang_mobi;
        else
            return R.drawable.ic_lucky_mang_viettel;
    }
}
