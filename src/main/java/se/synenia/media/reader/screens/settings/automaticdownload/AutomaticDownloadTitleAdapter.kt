/*
 * Shows each AutomaticDownloadTitle as a full-width checkbox built in code. A user tap is reported
 * as the row position and the new checked value. That pair matches
 * AutomaticDownloadsAction.CheckTitle, which changes the title at that index. ListAdapter diffs
 * each list it is given and treats rows with the same id as the same item.
 */
package se.synenia.media.reader.screens.settings.automaticdownload

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.screens.settings.automaticdownload.state.AutomaticDownloadTitle

/** One check per title; [onCheck] gets the title's position and its new check. */
class AutomaticDownloadTitleAdapter(
    private val onCheck: (position: Int, isChecked: Boolean) -> Unit,
) : ListAdapter<AutomaticDownloadTitle, AutomaticDownloadTitleAdapter.TitleViewHolder>(Diff) {

    class TitleViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TitleViewHolder(
        CheckBox(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            /**
             * This is 48 dp in pixels: at density 2.0 it is 96 px, and at 1.5 it is 72 px, with
             * any fraction dropped.
             */
            minHeight = (48 * resources.displayMetrics.density).toInt()
        }
    )

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        val title = getItem(position)
        // The old listener must be removed first. Otherwise setting isChecked on a recycled row
        // would fire it and send an action the user never made.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = title.name
        holder.checkBox.isChecked = title.isChecked
        // bindingAdapterPosition is read when the tap happens, so it stays correct after rows
        // move. While a row is being removed it is -1, and CheckTitle(-1, …) then matches no index
        // and changes nothing.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked -> onCheck(holder.bindingAdapterPosition, isChecked) }
    }

    private object Diff : DiffUtil.ItemCallback<AutomaticDownloadTitle>() {
        /**
         * Rows are matched by title id. A row is redrawn only when data class equality finds a
         * change in its name or its checked value.
         */
        override fun areItemsTheSame(old: AutomaticDownloadTitle, new: AutomaticDownloadTitle) = old.id == new.id
        override fun areContentsTheSame(old: AutomaticDownloadTitle, new: AutomaticDownloadTitle) = old == new
    }
}
