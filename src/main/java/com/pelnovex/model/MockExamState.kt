/*
 * Closed set of mock exam states; because the class is sealed, a when over it can be exhaustive.
 */
package com.pelnovex.model

import com.pelnovex.network.response.Question

sealed class MockExamState {

    object Initial : MockExamState()

    object Loading : MockExamState()

    object Loaded : MockExamState()

    data class Error(val message: String) : MockExamState()

    /**
     * RenderNext and RenderPrev carry the question to show, which may be null.
     */
    data class RenderNext(val qn: Question?) : MockExamState()

    data class RenderPrev(val qn: Question?) : MockExamState()

    object Refresh : MockExamState()

    object Started : MockExamState()

    data class Complete(val attemptId: String) : MockExamState()

    object Expired: MockExamState()

}
