package com.pelnovex.ui

import com.pelnovex.network.response.Question

/**
 * This interface will be called at every attempt to move to next page in this context it will be moving to next question
 * It may be overridden or implement by extending class
 */
interface NextQuestionHandler {
      /**
       * question is the one currently shown, and forReview says whether review was chosen instead
       * of plain next.
       */
      fun renderNext(id:String?,question: Question?,forReview:Boolean)

}
