/*
 * Shows idiom entries in a RecyclerView, one row per index of three parallel string lists: title,
 * description and example. onCreateViewHolder inflates a row and caches its three TextViews, and
 * onBindViewHolder copies the strings at that position into them.
 */
package com.alritor.legalandlawidioms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdapterLegal extends RecyclerView.Adapter<AdapterLegal.MyViewHolder> {
    /**
     * These are the caller's own lists, not copies, so changes the caller makes followed by
     * notifyDataSetChanged appear here.
     */
    private ArrayList<String> filtredTitle, filtredDescription, filtredExample;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, example;
        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView);
            description = view.findViewById(R.id.textView4);
            example = view.findViewById(R.id.textView3);
        }
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.title.setText(filtredTitle.get(position));
        holder.description.setText(filtredDescription.get(position));
        holder.example.setText(filtredExample.get(position));
    }
    @Override
    public int getItemCount() {
        // The count comes from titles alone, so the other two lists must be at least as long or
        // binding throws.
        return filtredTitle.size();
    }
    AdapterLegal(ArrayList<String> filtredTitle, ArrayList<String> filtredDescription, ArrayList<String> filtredExample) {
        this.filtredTitle = filtredTitle;
        this.filtredDescription = filtredDescription;
        this.filtredExample = filtredExample;
    }
}
