/*
 * Shows the chat messages of a live show in a RecyclerView, one row per message with the sender's
 * avatar and styled text. The adapter keeps the list it was given rather than a copy, so add
 * appends to that same list and reports only the new last row.
 */
package com.cyderex.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderex.models.ChatMessage;
import com.lordato.view.R;

import java.util.ArrayList;

/**
 * The live show's chat: one row per message, the sender's avatar and "name: message".
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Shared with the caller; a change made to it elsewhere reaches the RecyclerView only if the
     * adapter is notified.
     */
    private final ArrayList<ChatMessage> messages;

    public ChatAdapter(ArrayList<ChatMessage> messages) {
        this.messages = messages;
    }

    public void add(ChatMessage message) {
        messages.add(message);
        // size() - 1 is the index of the message just appended; with 4 messages before the add it
        // is 4. Only that row is bound, and rows above keep their views.
        notifyItemInserted(messages.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e_row_trivia_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        holder.text.setText(message.getSpannableString());
        // Rows are recycled, so each bind sets both the text and the avatar; otherwise a reused
        // row would keep the previous sender's picture. The message loads the picture into the
        // view itself.
        message.setAvatar(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.e_chat_avatar);
            text = itemView.findViewById(R.id.e_chat_text);
        }
    }
}
