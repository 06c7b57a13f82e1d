/*
 * Shows a list of notifications and lets the user narrow it to one subject picked from a spinner.
 * User events go into a relay and are turned into actions on an IO thread: a load becomes the
 * repository's fetch stream, and a filter becomes a filter action. Each action is combined on the
 * main thread with the latest model to produce a new model, which is pushed into a behavior relay.
 * render observes that relay and updates the progress bar, the list, the spinner or a toast. The
 * first load event is sent only after these subscriptions exist.
 */
package com.pelnovex.ui

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.pelnovex.R
import com.pelnovex.model.NotificationActions
import com.pelnovex.model.NotificationEvents
import com.pelnovex.model.NotificationModel
import com.pelnovex.model.NotifikationState
import com.pelnovex.repository.ExamRepository
import com.pelnovex.repository.IExamRepository
import com.pelnovex.ui.exams.NotificationsAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class NotifikationActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {

    private val actions: PublishRelay<NotificationEvents> = PublishRelay.create()

    private val disposable = CompositeDisposable()

    /**
     * Starts with an Initial model so withLatestFrom always has a value to combine with, and the
     * first render hides the progress bar.
     */
    val state: BehaviorRelay<NotificationModel> =
        BehaviorRelay.createDefault(NotificationModel(emptyList(), NotifikationState.Initial))

    lateinit var recylerView: RecyclerView
    lateinit var progressIndicator: ProgressBar
    lateinit var selectionDialog: Spinner
    lateinit var repository: IExamRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifikation)

        title = "Notifications"

        repository = ExamRepository.Get(this)

        recylerView = findViewById(R.id.notifikationRecycler)

        progressIndicator = findViewById(R.id.notifikationProgress)

        selectionDialog = findViewById(R.id.notifikationSelection)
        selectionDialog.onItemSelectedListener = this

        // This local name shadows the event relay field, which is why the initial load uses
        // this.actions; fetching runs on Schedulers.io and results move back to the main thread
        // before reducing.
        val actions = actions.observeOn(Schedulers.io())
            .flatMap { action ->
                return@flatMap when (action) {
                    is NotificationEvents.LoadNotifakations -> repository.fetchNotifications()
                    is NotificationEvents.FilterNotifationEvent -> Observable.just(
                        NotificationActions.FilterNotifications(
                            action.searchTerm
                        )
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread())

        // Each reduced model is fed back into state, so every action triggers exactly one render
        // with the new model.
        disposable += actions.withLatestFrom(state, BiFunction { action, state ->

            return@BiFunction when (action) {
                is NotificationActions.LoadNotifikationsActions -> state.copy(state = NotifikationState.Loading)

                is NotificationActions.Loading -> state.copy(
                    state = NotifikationState.Loading,
                    notifications = emptyList()
                )

                is NotificationActions.Success -> state.copy(
                    state = NotifikationState.Loaded,
                    notifications = action.messages
                )

                is NotificationActions.Error -> state.copy(
                    state = NotifikationState.Error(message = action.messaeg),
                    notifications = emptyList()
                )

                is NotificationActions.FilterNotifications -> {
                    // Keeps only exact subject matches, so picking "Math" keeps items whose
                    // subject equals "Math"; a null list filters to empty.
                    val items = state.notifications?.filter {
                        it.subject == action.searchTerm
                    } ?: emptyList()

                    // The model's notifications keep the full loaded list and only the state
                    // carries the subset, so each later filter still starts from every item.
                    state.copy(state = NotifikationState.FilteredItems(items))
                }
            }
        }).subscribe(state)


        disposable += state.observeOn(AndroidSchedulers.mainThread())
            .subscribe(::render)

        // Sent last because a PublishRelay drops events that arrive before anything subscribes.
        this.actions.accept(NotificationEvents.LoadNotifakations)
    }

    private fun render(state: NotificationModel) {

        when (state.state) {
            is NotifikationState.Initial -> {
                progressIndicator.visibility = View.GONE
            }

            is NotifikationState.Loading -> {
                progressIndicator.visibility = View.VISIBLE
            }

            is NotifikationState.Loaded -> {

                // A new adapter is built on every Loaded render, replacing any filtered list.
                val notificationsAdapter = NotificationsAdapter(state.notifications ?: emptyList())
                recylerView.adapter = notificationsAdapter

                val messages = state.notifications ?: emptyList()

                // The spinner is rebound only when messages exist, with each subject listed once.
                if (messages.isNotEmpty()) {
                    bindSpinner(messages.map { it.subject }.distinct())
                }

                progressIndicator.visibility = View.GONE
            }

            is NotifikationState.FilteredItems -> {
                // Only the list changes here; the progress bar and spinner keep their current
                // state.
                recylerView.adapter = NotificationsAdapter(state.state.notifications)
            }

            is NotifikationState.Error -> {
                // The error text comes from the Error action's message, shown as a long toast.
                Toast.makeText(
                    this,
                    state.state.message, Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    fun bindSpinner(dataSource: List<String>) {
        val dataAdapter =
            ArrayAdapter(
                this, android.R.layout.simple_spinner_dropdown_item,
                dataSource
            )

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Same view as selectionDialog, looked up again by id.
        val spinner = findViewById<Spinner>(R.id.notifikationSelection)
        spinner.adapter = dataAdapter
    }

    override fun onDestroy() {
        // Disposing stops the render subscription so no updates reach views after destruction.
        disposable.dispose()
        super.onDestroy()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // The spinner lists distinct subjects, so read the selected subject from the spinner itself
        val subject = parent?.getItemAtPosition(position) as? String
        subject?.let {
            // Empty subjects send no filter event.
            if (it.isNotEmpty()) {
                actions.accept(NotificationEvents.FilterNotifationEvent(it))
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }


}
