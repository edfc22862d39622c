/*
 * DiffUtil callback over two project lists: rows match by id, and a matched row counts as
 * unchanged only when Project's equals finds both objects equal, so equals decides which rows are
 * redrawn.
 */
package com.elbetix.gbp.utilities

import androidx.recyclerview.widget.DiffUtil
import com.elbetix.gbp.models.Project

class ProjectDiff(private val old: List<Project>, private val new: List<Project>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size
    override fun getNewListSize() = new.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition].id == new[newItemPosition].id
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
