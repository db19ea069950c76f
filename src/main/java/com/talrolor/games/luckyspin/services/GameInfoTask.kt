/*
 * Asks the lucky spin endpoint for game info on an I/O thread. Back on the main thread, it has
 * LuckyJobService post a notification when the reply has errorCode 0 and at least one spin left.
 */
package com.talrolor.games.luckyspin.services

import com.talrolor.games.luckyspin.retrofit.Api
import com.talrolor.users.models.User
import io.reactivex.android.schedulers.AndroidSchedulers
import zalvonor.ApiHelper
import com.firebase.jobdispatcher.JobParameters
import io.reactivex.schedulers.Schedulers

internal class GameInfoTask(private val service: LuckyJobService, private val user: User, private val params: JobParameters) : Runnable {
    override fun run() {
        val map = HashMap<String, Any>()
        map["method"] = "lucky_getgameinfo"
        map["session"] = user.sk

        ApiHelper.getRetrofit("https://s1.launcher.example/mapi/").create(Api::class.java)
                .getGameInfo(ApiHelper.makeParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    if (it.errorCode == 0) {
                        val info = it.data.info
                        if (info != null && info.numSpin > 0) {
                            service.notification(service, info)
                        }
                    }
                }, {
                    // Both an error and normal completion end the job without a reschedule. A
                    // successful reply alone does not end it; it waits for completion.
                    service.jobFinished(params, false)
                }, {
                    service.jobFinished(params, false)
                })
    }
}
