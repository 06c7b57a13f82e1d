/*
 * Two directions, LEFT and RIGHT, carried by ExamActions.Render.
 */
package com.pelnovex.model

enum class Direction {
    LEFT,
    RIGHT
}
