/*
 * Lists notifications in a RecyclerView using the notifikation_layout row. Each holder receives
 * the Notifikation at its position and writes the title, message, start and end times and test
 * date into the row's text views. The row count is the size of items.
 */
package com.pelnovex.ui.exams

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnovex.R
import com.pelnovex.network.response.Notifikation

class NotificationsAdapter(val items: List<Notifikation>) :
    RecyclerView.Adapter<NotificationsAdapter.NotificatonViewHolder>() {

    class NotificatonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(notification:Notifikation) {
            val title = itemView.findViewById<TextView>(R.id.title)
            val message = itemView.findViewById<TextView>(R.id.message)
            val startTime = itemView.findViewById<TextView>(R.id.txtStartTime)
            val endTime = itemView.findViewById<TextView>(R.id.txtEndTme)
            val date = itemView.findViewById<TextView>(R.id.txtDate)

            title.text = notification.title.toString()
            message.text = notification.message
            // Times get fixed labels: a start time of 10:00 shows as "Start Time", two spaces, two
            // tabs, then "10:00", while the end-time line uses a single tab.
            startTime.text = "Start Time  \t\t${notification.startTime}"
            endTime.text = "End Time\t${notification.endTime}"
            date.text = notification.testDate
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificatonViewHolder {


        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.notifikation_layout, parent, false)
        return NotificatonViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: NotificatonViewHolder, position: Int) {

        holder.bind(items[position])

    }
}
