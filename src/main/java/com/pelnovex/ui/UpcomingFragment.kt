/*
 * Shows a list of upcoming exams using a one-way Rx loop. View events pushed into actions become
 * actions on an io thread, either from a repository fetch or from a filter selection. On the main
 * thread, each action is combined with the latest model into a new model, which is fed back into
 * state. render then draws that model. onCreate reads the url, filter flag and title from the
 * intent before the pipeline starts, because the first load needs the url, and onDestroy disposes
 * all subscriptions together.
 */
package com.pelnovex.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.pelnovex.R
import com.pelnovex.model.UpcomingAction
import com.pelnovex.model.UpcomingEvent
import com.pelnovex.model.UpcomingModel
import com.pelnovex.model.UpcomingState
import com.pelnovex.repository.ExamRepository
import com.pelnovex.ui.exams.UpcomingAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

/**
 * Intent extra keys read in onCreate, so whatever launches this screen must use the same keys.
 */
const val PAGE_URL = "url"
const val ENABLE_FILTER = "enable_filter"
const val PAGE_TITLE = "page_title"

@Suppress("DEPRECATION")
class UpcomingFragment : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    /**
     * Input side of the loop. A PublishRelay delivers only to current subscribers, so any event
     * accepted before the pipeline below subscribes is dropped.
     */
    val actions: PublishRelay<UpcomingEvent> = PublishRelay.create()
    /**
     * Holds the current model. A BehaviorRelay replays its latest value, so withLatestFrom always
     * has a model to combine with, and render receives the Initial model as soon as it subscribes.
     */
    val state: BehaviorRelay<UpcomingModel> = BehaviorRelay.createDefault(UpcomingModel(null, UpcomingState.Initial))
    private val disposable = CompositeDisposable()
    private var repository: ExamRepository? = null
    lateinit var recycler: RecyclerView
    lateinit var filterSpinner: Spinner
    private var url: String? = null
    private var filterEnabled: Boolean? = null
    private var pageTitle: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_upcoming)
        if (intent != null) {
            url = intent.getStringExtra(PAGE_URL)
            filterEnabled = intent.getBooleanExtra(ENABLE_FILTER, false)
            pageTitle = intent.getStringExtra(PAGE_TITLE)
        }
        //Set Page Title
        title = pageTitle
        //Assigning data source to Exam Repository
        repository = ExamRepository.Get(this)
        //Bind Views
        recycler = findViewById(R.id.upcomingRecycler)
        filterSpinner = findViewById(R.id.classFilter)
        // The visibility set here is overridden by hideSpinner(true) a few lines down. The spinner
        // only appears after a successful load that returns data with filtering enabled.
        if (filterEnabled!!) {
            //Show the spinner
            filterSpinner.visibility = View.VISIBLE
        } else {
            //Hide the Filter Spinner
            filterSpinner.visibility = View.GONE
        }
        //Set Filter Spinner Item Selected Listener
        filterSpinner.onItemSelectedListener = this
        //Hide Spinner
        hideSpinner(true)
        //Configure Recycler
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //Wiring up the views
        val actionStream = actions
                .observeOn(Schedulers.io())
                .flatMap {
                    // Each event becomes an observable of actions that flatMap merges, so a filter
                    // event can be handled while a fetch is still running.
                    when (it) {
                        is UpcomingEvent.LoadUpcomingExams -> repository!!.fetchExams(it.url)
                        is UpcomingEvent.FilterExamList -> Observable.just(UpcomingAction.FilterExamListAction(it.term))
                    }
                }.observeOn(AndroidSchedulers.mainThread())
        // Reducer step. withLatestFrom pairs each action with the current model, and new state
        // values alone never emit. distinctUntilChanged drops a model equal to the previous
        // output, which skips a redundant render.
        val stateStream = actionStream.withLatestFrom(state, BiFunction { action: UpcomingAction, model: UpcomingModel ->
            when (action) {
                is UpcomingAction.Empty -> model
                is UpcomingAction.Loading -> model.copy(state = UpcomingState.Loading)
                is UpcomingAction.Error -> model.copy(
                        state = UpcomingState.Error(
                                action.message
                        )
                )
                is UpcomingAction.Success -> model.copy(
                        items = action.items
                        , state = UpcomingState.Success)
                is UpcomingAction.FilterExamListAction -> {
                    // Exact match on subject. Items with subjects [Math, Physics, Math] and the
                    // term Math yield two items, and null items yield an empty list. model.items
                    // is left unchanged, so every later filter searches the full fetched list.
                    val filteredItems = model.items?.filter { it.subject == action.searchTerm }
                            ?: emptyList()
                    model.copy(state = UpcomingState.FilterResults(filteredItems, action.searchTerm))
                }
            }
        }
        ).distinctUntilChanged()

        // Closes the loop by writing each reduced model back into state. This subscription must
        // exist before the initial load event below is accepted, or that event is lost.
        disposable += stateStream.subscribe(state::accept)

        //Fetch upcoming exams
        actions.accept(UpcomingEvent.LoadUpcomingExams(this.url!!))
        //Wire up the UI
        disposable += state
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render)
    }

    fun hideSpinner(hide: Boolean) {
        if (hide) {
            filterSpinner.visibility = View.GONE
        } else {
            filterSpinner.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a fresh adapter on every successful load. Replacing the adapter resets the selection,
     * and the spinner may then report its first entry through onItemSelected, which filters the
     * list.
     */
    fun bindSpinner(dataSource: List<String>) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, dataSource)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        //Reassign the adapter
        filterSpinner.adapter = adapter
    }

    fun render(model: UpcomingModel) = when (model.state) {
        is UpcomingState.Loading -> {
            findViewById<ProgressBar>(R.id.upcomingProgress).visibility = View.VISIBLE
        }
        is UpcomingState.Error -> {
            findViewById<ProgressBar>(R.id.upcomingProgress).visibility = View.VISIBLE
            // On error the progress bar stays visible and the message is shown as a long toast.
            Toast.makeText(this, model.state.message, Toast.LENGTH_LONG).show()
        }
        is UpcomingState.Success -> {
            findViewById<ProgressBar>(R.id.upcomingProgress).visibility = View.GONE
            val data = model.items ?: emptyList()
            // Only the url today_mocktests gets the adapter built with this activity passed in.
            // Every other url uses the single-argument form.
            if (this.url == "today_mocktests") {
                this.findViewById<RecyclerView>(R.id.upcomingRecycler).adapter = UpcomingAdapter(data, this)
            } else {
                this.findViewById<RecyclerView>(R.id.upcomingRecycler).adapter = UpcomingAdapter(data)
            }

            if (data.isNotEmpty() && filterEnabled!!) {
                // The spinner options are the distinct subjects in first-seen order, so [Math,
                // Physics, Math] becomes [Math, Physics].
                val filterItems = data.map { it.subject }.distinct()
                hideSpinner(false)
                bindSpinner(filterItems)
            } else {
                hideSpinner(true)
            }
        }
        UpcomingState.Initial -> {
            findViewById<ProgressBar>(R.id.upcomingProgress).visibility = View.GONE
        }
        is UpcomingState.FilterResults -> {
            // Filter results replace only the list adapter. The spinner and the progress bar keep
            // whatever the last Success render set.
            Log.d("QN", "${model.state.term} -> ${model.state.items.map { it.title }.joinToString(",")}")
            if (this.url == "today_mocktests") {
                this.findViewById<RecyclerView>(R.id.upcomingRecycler).adapter = UpcomingAdapter(model.state.items, this)
            } else {
                this.findViewById<RecyclerView>(R.id.upcomingRecycler).adapter = UpcomingAdapter(model.state.items)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends both the reducer loop and the render subscription, so no model is drawn
        // after destroy.
        disposable.dispose()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // If parent is null, this becomes the text null, which matches no subject, so the filter
        // shows an empty list.
        val selectedItem = parent?.selectedItem.toString()
        actions.accept(UpcomingEvent.FilterExamList(selectedItem))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //Not required
    }
}
