/*
 * Lists upcoming exams in a RecyclerView and opens QuestionActivity for the exam whose row is
 * tapped. The adapter keeps the optional Context given at construction and passes it to each bind,
 * where it is used both to build the Intent and to start the activity. Without a Context, rows
 * still display but taps do nothing.
 */
package com.pelnovex.ui.exams

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelnovex.R
import com.pelnovex.model.UpcomingItem
import com.pelnovex.ui.EXAM_ID
import com.pelnovex.ui.QuestionActivity

class UpcomingAdapter(val list: List<UpcomingItem>, val context: Context? = null) :
    RecyclerView.Adapter<UpcomingAdapter.UpcomingViewHolder>() {
    class UpcomingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: UpcomingItem, context: Context? = null) {
            val subject = itemView.findViewById<TextView>(R.id.subject)
            val description = itemView.findViewById<TextView>(R.id.title)
            val timing = itemView.findViewById<TextView>(R.id.timing)
            val exDate = itemView.findViewById<TextView>(R.id.date)
            val topics = itemView.findViewById<TextView>(R.id.topics)

            subject.text = item.subject
            // Title and topics are parsed as HTML so their markup shows as styled text, and null
            // becomes "Not Available".
            description.text =
                HtmlCompat.fromHtml(item.title ?: "Not Available", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // Joins the two times with a dash, so a start of 09:00 and an end of 11:00 show as
            // "09:00 - 11:00".
            timing.text = "${item.startTime} - ${item.endTime}"
            exDate.text = item.date
            topics.text =
                HtmlCompat.fromHtml(
                    item.topics ?: "Not Available",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )

            itemView.setOnClickListener {

                context?.let {
                    val intent = Intent(context, QuestionActivity::class.java)
                    // The exam id is passed as a string under the EXAM_ID key.
                    intent.putExtra(EXAM_ID, item.id.toString())
                    context.startActivity(intent)
                }

            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.upcoming_item, parent, false)
        return UpcomingViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: UpcomingViewHolder, position: Int) {

        holder.bind(list[position], context)

    }

}
