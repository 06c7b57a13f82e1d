/*
 * Single callback that receives each exam timer model to display.
 */
package com.pelnovex.model

interface Renderer {
    fun render(model: ExamTimerModel)
}
