package com.selmevik.adapter

import android.util.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * A RecyclerView adapter that allows the ability to split items in to sections,
 * with the addition of headers between each section.
 *
 * The order of data in the adapter is:
 * - header
 * - item 1
 * - item 2
 * - item 3
 * - header
 * - item 1
 * - item 2
 * - ...
 *
 * Remember to call notifyDataSetChanged to show updated data.
 *
 * @param <VH> The ViewHolder class to be used
 */
abstract class SectionedAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /**
     * Maps the adapter position of each visible header to its section index. It is rebuilt on
     * every getItemCount call, and every other lookup reads it.
     */
    private val headerLocationMap: ArrayMap<Int, Int>

    private var showEmptySections: Boolean = false

    /**
     * Shared by all instances. The private type functions always return these constants, so only
     * two view types are ever reported: -2 for headers and -1 for items.
     */
    companion object {
        private var sectionHeaderType = -2
        private var sectionItemType = -1

        /**
         * Lets onCreateViewHolder tell header rows from item rows.
         */
        val headerType: Int
            get() = sectionHeaderType
    }

    init {
        headerLocationMap = ArrayMap()
    }

    /**
     * @param section The section index to get the header type for
     * @return The view type of the section header
     */
    private fun getSectionHeaderType(section: Int): Int = sectionHeaderType

    fun isSectionHeader(position: Int) = headerLocationMap.containsKey(position)

    /**
     * @param section The section index to get the count for
     * @return The number of items in the selected section
     */
    abstract fun getItemCountInSection(section: Int): Int

    /**
     * @param section The section index to get the item type for
     * @param positionInSection The index, relative to the section, to get the item type for
     * @param itemIndex The index of the item in the initial data set, including section items
     * @return The view type of the item
     */
    private fun getItemViewTypeForSection(section: Int, positionInSection: Int, itemIndex: Int): Int = sectionItemType

    /**
     * @return The number of sections
     */
    abstract fun getSectionCount(): Int

    /**
     * This call refreshes headerLocationMap, so positions stay correct only after RecyclerView has
     * asked for the count again. For example, counts 2, 0, 3 with empty sections hidden put
     * headers at 0 (section 0) and 3 (section 2), for a total of 7.
     */
    override fun getItemCount(): Int {
        var itemCount = 0

        headerLocationMap.clear()
        val sectionCount = getSectionCount()
        for (i in 0 until sectionCount) {
            val sectionItemCount = getItemCountInSection(i)

            // An empty section gets neither a header nor rows unless showEmptySections is set.
            if (showEmptySections || sectionItemCount > 0) {
                headerLocationMap[itemCount] = i

                // add one for the header
                itemCount += sectionItemCount + 1
            }
        }

        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return if (isSectionHeader(position)) {
            // containsKey was checked just above, so the map lookup is non-null.
            getSectionHeaderType(headerLocationMap[position]!!)
        } else {
            val positionInfo = findSectionFor(position)
            getItemViewTypeForSection(positionInfo[0], positionInfo[1], position - headerLocationMap.keys.count { it < position })
        }
    }

    /**
     * @param holder The section header holder to bind
     * @param section The section index to bind to the holder
     */
    abstract fun onBindSectionHeader(holder: VH, section: Int)

    /**
     * @param holder The item holder to bind
     * @param section The section index to bind to the holder
     * @param positionInSection The index to bind to the holder, relative to the section
     * @param itemIndex The index of the item in the initial data set, including section items
     */
    abstract fun onBindItem(holder: VH, section: Int, positionInSection: Int, itemIndex: Int)

    /**
     * Returns [section, positionInSection]. ArrayMap orders entries by hash, which for Int is the
     * value itself, so the keys iterate in ascending order. For example, with headers at 0 and 3,
     * position 5 gives section 2 and position 1.
     */
    private fun findSectionFor(position: Int): IntArray = synchronized(headerLocationMap) {
        var sectionStartItemIndex = -1

        for (index in headerLocationMap.keys) {
            if (position > index) {
                sectionStartItemIndex = index
            } else {
                break
            }
        }

        // A non-header position always has a header before it, so the start index is never left at
        // -1 here.
        intArrayOf(headerLocationMap[sectionStartItemIndex]!!, position - sectionStartItemIndex - 1)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val itemView = holder.itemView

        // In a staggered grid, headers must span all columns and items only one. Any other layout
        // manager gets null and keeps its own params.
        val staggeredParams = when {
            (itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) -> itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            else -> null
        }

        if (isSectionHeader(position)) {
            staggeredParams?.isFullSpan = true
            onBindSectionHeader(holder, headerLocationMap[position]!!)
        } else {
            staggeredParams?.isFullSpan = false
            val positionInfo = findSectionFor(position)
            val itemIndex = position - headerLocationMap.keys.count { it < position }
            onBindItem(holder, positionInfo[0], positionInfo[1], itemIndex)
        }

        // Reassigning the params requests a new layout, so a changed span takes effect.
        staggeredParams?.let {
            holder.itemView.layoutParams = it
        }
    }

    /**
     * Payloads are ignored. The base implementation rebinds the whole holder.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }
}
