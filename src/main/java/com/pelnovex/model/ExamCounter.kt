/*
 * A CountDownTimer that forwards each tick, converted by TimeUtil.millisTTime, and its finish to a
 * FinishController.
 */
package com.pelnovex.model

import android.os.CountDownTimer

class ExamCounter(
    millis: Long,
    interval: Long,
    val controller: FinishController
): CountDownTimer(millis, interval) {
    override fun onFinish() {
        controller.onFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        controller.onUpdate(TimeUtil.millisTTime(millisUntilFinished))
    }
}
