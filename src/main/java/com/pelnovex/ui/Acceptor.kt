/*
 * Declares one callback that hands a MockExamModel to its implementer.
 */
package com.pelnovex.ui

import com.pelnovex.model.MockExamModel

interface Acceptor{
    fun accept(vm:MockExamModel)
}
