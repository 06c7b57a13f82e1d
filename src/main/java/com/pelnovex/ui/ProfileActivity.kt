/*
 * Shows a user's profile from the LoginSuccess passed as a serializable intent extra. onCreate
 * reads the extra, bindView looks up every view, and bindModel fills the text fields and gives the
 * list from profileData to a ProfileAdapter. bindView must run first because bindModel writes to
 * the lateinit views.
 */
package com.pelnovex.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelnovex.R
import com.pelnovex.network.response.LoginSuccess
import com.pelnovex.network.response.profileData
import com.pelnovex.ui.exams.ProfileAdapter

/**
 * Intent extra key under which callers put the serialized LoginSuccess.
 */
const val PROFILE = "PROFILE"

class ProfileActivity : AppCompatActivity() {
    lateinit var txtName: TextView
    lateinit var txtClass: TextView
    lateinit var txtSection: TextView
    lateinit var txtGender: TextView
    lateinit var txtAdmit: TextView
    lateinit var txtDOB: TextView
    lateinit var txtIFSC: TextView
    lateinit var entryRecycler: RecyclerView
    lateinit var userDetails: LoginSuccess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        title = "Profile"
        // A missing extra throws at the non-null assertion, and an extra of another type throws at
        // the cast.
        userDetails = (intent.getSerializableExtra(PROFILE))!! as LoginSuccess
        bindView()
        bindModel(userDetails)
    }

    fun bindView() {
        txtName = findViewById(R.id.txtName)
        txtClass = findViewById(R.id.txtClass)
        txtSection = findViewById(R.id.txtSection)
        txtGender = findViewById(R.id.txtGender)
        txtAdmit = findViewById(R.id.txtAdmit)
        txtDOB = findViewById(R.id.txtDOB)
        txtIFSC = findViewById(R.id.txtIFSC)
        entryRecycler = findViewById(R.id.profileRecycler)
    }

    fun bindModel(user: LoginSuccess) {
        val userDetailsArr = user.profileData()
        entryRecycler.adapter = ProfileAdapter(userDetailsArr)
        txtName.text = user.name
        txtClass.text = user.klass
        txtSection.text = user.section
        // Any gender value other than F, including null, is shown as Male.
        txtGender.text = if (user.gender == "F") "Female" else "Male"
        txtAdmit.text = user.admiDate
        txtDOB.text = user.dob
        txtIFSC.text = user.preTcId
    }
}
