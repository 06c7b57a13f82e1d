/*
 * Drives a login screen as a small reactive state machine. Login requests and a startup cache
 * check enter as AuthEvents on the actions subject, become AuthRepository calls on an IO thread,
 * and each resulting InternelAction is mapped to a UserModel. That model is pushed into the state
 * relay on the main thread. render observes state and swaps between the splash fragment, the login
 * fragment and the Home activity. Both subscriptions live in one CompositeDisposable that is
 * cleared in onDestroy.
 */
package com.pelnovex.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.jakewharton.rxrelay2.BehaviorRelay
import com.pelnovex.R
import com.pelnovex.model.AuthEvent
import com.pelnovex.model.AuthState
import com.pelnovex.model.InternelAction
import com.pelnovex.model.UserModel
import com.pelnovex.repository.AuthRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class MainActivity : AppCompatActivity(), LoginHandler {
    private var repository: AuthRepository? = null

    /**
     * Events sent here are handled only once onCreate has subscribed the pipeline, because a
     * PublishSubject drops items that arrive with no subscriber.
     */
    override fun login(username: String, password: String) {
        actions.onNext(AuthEvent.Authenticate(username, password))
    }

    val disposable = CompositeDisposable()

    /**
     * Seeded with Initial so every new subscriber, including render, gets a model at once.
     */
    val state: BehaviorRelay<UserModel> = BehaviorRelay.createDefault(
            UserModel(null, AuthState.Initial)
    )

    val actions: PublishSubject<AuthEvent> = PublishSubject.create()
    /**
     * Created once and reused both by onCreate and by render for the Initial state.
     */
    val splash: Fragment = Splash.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        this.supportFragmentManager.beginTransaction().replace(R.id.mainLayout, splash).commit()
        title = "Acme Exam Portal"

        this.repository = AuthRepository.INSTANCE(this)
        val stateMachine =
                this.actions.observeOn(Schedulers.io()).flatMap {
                    when (it) {
                        // Safe to unwrap here only because the repository is assigned above before
                        // any event is emitted.
                        AuthEvent.AuthenticateFromCache -> repository!!.authenticateFromStorage()
                        is AuthEvent.Authenticate -> repository!!.authenticate(it.username, it.password)
                    }
                }
                        .withLatestFrom(state, BiFunction { action: InternelAction, _: UserModel ->
                            when (action) {
                                // The current UserModel is ignored, so each model depends only on
                                // the action, e.g. UnAuthenticated("x") gives UserModel(null,
                                // Unauthenticated("x")).
                                InternelAction.Loading -> UserModel(null, AuthState.Loading)
                                is InternelAction.Authenticated -> UserModel(action.model, AuthState.Authenticated)
                                is InternelAction.UnAuthenticated -> UserModel(null, AuthState.Unauthenticated(action.message))
                            }
                        }

                        ).observeOn(AndroidSchedulers.mainThread()).subscribe(this.state)

        disposable += stateMachine
        // Must come after the subscription above, otherwise the PublishSubject would drop this
        // startup event.
        actions.onNext(AuthEvent.AuthenticateFromCache)


        disposable += this.state.observeOn(AndroidSchedulers.mainThread()).subscribe(this::render)

    }

    fun render(model: UserModel) {
        when (model.state) {
            is AuthState.Unauthenticated -> {
                // Allows state loss because results can arrive while the activity is saving its
                // state.
                this.supportFragmentManager.beginTransaction().
                    replace(R.id.mainLayout, Login.newInstance("", "")).commitAllowingStateLoss()
                Toast.makeText(this, "Invalid credentials", Toast.LENGTH_LONG).show();
            }

            AuthState.Loading -> {
                Log.d("MAIN", "loading")
            }

            AuthState.Authenticated -> {
                Toast.makeText(this, "Logging In", Toast.LENGTH_LONG).show()
                this.redirect()
            }
            AuthState.Initial -> {
                this.supportFragmentManager.beginTransaction().replace(R.id.mainLayout, this.splash).commit()
            }
        }
    }

    /**
     * Ends this activity so that Back does not return to the login flow.
     */
    fun redirect() {
        startActivity(Intent(this, Home::class.java))
        this.overridePendingTransition(R.anim.enter, R.anim.leave)
        finish()

    }

    override fun onDestroy() {
        // Stops both pipelines so render no longer runs on a destroyed activity.
        this.disposable.dispose()
        super.onDestroy()
    }
}
