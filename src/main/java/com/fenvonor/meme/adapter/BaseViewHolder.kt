/*
 * ViewHolder that inflates the given layout in the parent's context without attaching it to the
 * parent.
 */
package com.fenvonor.meme.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(parent: ViewGroup, @LayoutRes resId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(resId, parent, false))
