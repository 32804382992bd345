package com.alritor.legalandlawidioms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdapterLegal extends RecyclerView.Adapter<AdapterLegal.MyViewHolder> {
    private ArrayList<String> filtredTitle, filtredDescription, filtredExample;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1,text2,text3;
        MyViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.textView);
            text2 = view.findViewById(R.id.textView4);
            text3 = view.findViewById(R.id.textView3);
        }
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.text1.setText(filtredTitle.get(position));
        holder.text2.setText(filtredDescription.get(position));
        holder.text3.setText(filtredExample.get(position));
    }
    @Override
    public int getItemCount() {
        return filtredTitle.size();
    }
    AdapterLegal(ArrayList<String> filtredTitle, ArrayList<String> filtredDescription, ArrayList<String> filtredExample) {
        this.filtredTitle = filtredTitle;
        this.filtredDescription = filtredDescription;
        this.filtredExample = filtredExample;
    }
}
