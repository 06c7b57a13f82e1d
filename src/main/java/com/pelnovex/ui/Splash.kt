/*
 * Inflates the fragment_splash layout without attaching it to the container, because the fragment
 * manager attaches it; newInstance takes no arguments and sets none.
 */
package com.pelnovex.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelnovex.R

/**
 * Shown while MainActivity checks the cached login.
 */
class Splash : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_splash, container, false)

    companion object {
        @JvmStatic
        fun newInstance() = Splash()
    }
}
