/*
 * Collects a username and password and passes them to the host activity when the button is tapped.
 * onAttach stores the host as the LoginHandler, and onCreateView inflates the layout, binds the
 * two fields and wires the button to handler.login.
 */
package com.pelnovex.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.pelnovex.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [Login.newInstance] factory method to
 * create an instance of this fragment.
 */
class Login : Fragment() {
    lateinit var userTxt: EditText
    lateinit var password: EditText
    lateinit var loginButton: Button
    lateinit var handler: LoginHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException under any host other than MainActivity. onAttach runs
        // before onCreateView, so handler is set before the click listener can fire.
        handler = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        userTxt = view.findViewById(R.id.etUserName)
        password = view.findViewById(R.id.etPassword)
        loginButton = view.findViewById(R.id.Login)

        loginButton.setOnClickListener {
            // Both fields are read at click time and passed untrimmed, including when empty.
            handler.login(userTxt.text.toString(), password.text.toString())
        }
        return view
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            Login()
    }
}
