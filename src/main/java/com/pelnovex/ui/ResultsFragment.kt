/*
 * Shows exam results in a vertical list, with a progress bar while loading and a toast on failure.
 * Events pushed into the actions relay become repository actions on the io scheduler. Each action
 * is then reduced on the main thread against the latest model held in the state relay. Every
 * distinct new model is drawn by render. All subscriptions share one CompositeDisposable that is
 * cleared in onDestroy.
 */
package com.pelnovex.ui

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.pelnovex.R
import com.pelnovex.model.ResultAction
import com.pelnovex.model.ResultEvents
import com.pelnovex.model.ResultModel
import com.pelnovex.model.ResultState
import com.pelnovex.repository.ExamRepository
import com.pelnovex.repository.IExamRepository
import com.pelnovex.ui.exams.ExamsAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
class ResultsFragment : AppCompatActivity() {
    private var param1: String? = null
    private var param2: String? = null
    lateinit var recyclerView: RecyclerView
    var repository: IExamRepository?=null
    lateinit var resultProgress: ProgressBar
    val actions = PublishRelay.create<ResultEvents>()
    /**
     * Starts with no items in Loading, so withLatestFrom has a model to pair with from the first
     * action and the first render shows the progress bar.
     */
    val state = BehaviorRelay.createDefault(ResultModel(null,ResultState.Loading))
    val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_results)
        repository = ExamRepository.Get(this)
        recyclerView = findViewById(R.id.resultRecycler)
        resultProgress = findViewById(R.id.resultProgress)
        title = "Results"
        recyclerView.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)

        disposable += actions
            .observeOn(Schedulers.io())
            .flatMap{
                when(it){
                    ResultEvents.FetchExamResults ->{
                        // Safe to dereference here because onCreate assigns the repository before
                        // any event is sent.
                        repository!!.fetchExamResults()
                    }

                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            // Reduce each repository action into a new UI model
            .withLatestFrom(state) { action, uiModel ->
                when(action){
                    ResultAction.Loading ->{
                        uiModel.copy(
                            items = null,
                            state = ResultState.Loading
                        )
                    }
                    is ResultAction.Error ->{
                        // Keeps the previously loaded items, so a failed refresh leaves the old
                        // list in the model.
                        uiModel.copy(
                            items = uiModel.items,
                            state = ResultState.Error(action.message)
                        )
                    }
                    is ResultAction.Success ->{
                        uiModel.copy(
                            items = action.results,
                            state = ResultState.Success
                        )
                    }
                }
            }
            .distinctUntilChanged()
            .subscribe(state::accept)

        // The BehaviorRelay replays its current model on subscribe, so render runs at once with
        // the Loading default.
        disposable += state.observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::render)
        // Sent only after both subscriptions exist, because a PublishRelay does not keep events
        // for later subscribers.
        actions.accept(ResultEvents.FetchExamResults)

    }

    private fun render(model :ResultModel){
        when(model.state){
            ResultState.Loading ->{
                resultProgress.visibility = ProgressBar.VISIBLE
            }
            is ResultState.Error ->{
                resultProgress.visibility = ProgressBar.GONE
                Toast.makeText(this,"Cannot get results try again",Toast.LENGTH_LONG).show()
            }
            ResultState.Success ->{
                resultProgress.visibility =ProgressBar.GONE
                // Non-null here because the Success branch of the reducer always fills items from
                // the action's results; each success installs a new adapter.
                recyclerView.adapter = ExamsAdapter(model.items!!)
            }
        }
    }

    override fun onDestroy() {
        // Disposed before super so no relay callback touches the views after the activity is
        // destroyed.
        disposable.dispose()
        super.onDestroy()
    }

}
