/*
 * Renders key/value pairs as two-column statistic rows from stat_entry, one row per pair in
 * details. Each holder looks up its key and value views when bound and writes the pair's first
 * element into the key view and its second into the value view, in list order.
 */
package com.pelnovex.ui.exams

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelnovex.R

class ResultAdapter(val details: List<Pair<String, String>>) :
    RecyclerView.Adapter<ResultAdapter.RowHolder>() {

    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(entry: Pair<String, String>) {
            val keyView = itemView.findViewById<TextView>(R.id.key)
            val valueView = itemView.findViewById<TextView>(R.id.value)
            val (title, value) = entry
            keyView.text = title
            valueView.text = value
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType:Int): RowHolder {

        val ctx = parent.context
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(ctx).inflate(R.layout.stat_entry, parent, false)
        return RowHolder(view)
    }

    override fun getItemCount(): Int = details.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) {

        holder.bind(details[position])

    }

}
