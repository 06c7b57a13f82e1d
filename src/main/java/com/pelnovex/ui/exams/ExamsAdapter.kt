/*
 * Shows a fixed list of exam results in a RecyclerView, one result_item row per Result.
 * onCreateViewHolder inflates a row, and onBindViewHolder hands the Result at that position to
 * ExamHolder.bind, which fills five text views. The list given to the constructor is the only
 * data, and its size sets the row count.
 */
package com.pelnovex.ui.exams

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnovex.R
import com.pelnovex.model.Result

class ExamsAdapter(private val exams: List<Result>) :
    RecyclerView.Adapter<ExamsAdapter.ExamHolder>() {

    class ExamHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Result) {
            val title = itemView.findViewById<TextView>(R.id.txtTitle)
            val status = itemView.findViewById<TextView>(R.id.txtStatus)
            val date = itemView.findViewById<TextView>(R.id.txtDate)
            val obtained = itemView.findViewById<TextView>(R.id.txtObtained)
            val total = itemView.findViewById<TextView>(R.id.txtTotal)
            // Title and status fall back to "Not Available" when null, while date and marks are
            // shown as given.
            title.text = item.title ?: "Not Available"
            status.text = item.status ?: "Not Available"
            date.text = item.date
            obtained.text = item.obtained
            total.text = item.total
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies layout params.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.result_item, parent, false)
        return ExamHolder(view)
    }

    override fun getItemCount(): Int {
        return exams.size
    }

    override fun onBindViewHolder(holder: ExamHolder, position: Int) {

        holder.bind(exams[position])
    }

}
