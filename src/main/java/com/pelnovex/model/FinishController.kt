/*
 * Callback contract: onUpdate receives time text, onFinish signals completion.
 */
package com.pelnovex.model

interface FinishController {

  fun onFinish()
  fun onUpdate(time: String)

}
