/*
 * Lists the user's compulsions. Each row shows the decoded action, today's count, and a
 * comma-separated list of the brief names of linked obsessions, looked up in the user's obsession
 * map. Taps leave the adapter through four listeners given to the constructor: one each for the
 * row, the more button, add and remove. Add and remove change the shown count at once and then
 * hand the compulsion and its position to their listener, since the adapter's own list is never
 * changed here.
 */
package com.obriza.liberate.ocdapp.user.adapters.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obriza.liberate.ocdapp.R;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyCompulsionsRecyclerViewAdapter extends RecyclerView.Adapter<MyCompulsionsRecyclerViewAdapter.MyCompulsionsRecyclerViewAdapterViewHolder> {
    private Context context;
    private ArrayList<Compulsion> compulsions;
    private OnCompulsionItemClickListener clickListener;
    private OnCompulsionMoreItemClickListener moreItemClickListener;
    private OnAddCompulsionClickListener addCompulsionClickListener;
    private OnRemoveCompulsionClickListener removeCompulsionClickListener;
    /**
     * Only its obsession map is used, during binding, to turn each compulsion's obsession keys
     * into names.
     */
    private User user;

    public MyCompulsionsRecyclerViewAdapter(Context context, ArrayList<Compulsion> compulsions, OnCompulsionItemClickListener clickListener, OnCompulsionMoreItemClickListener moreItemClickListener, User user, OnAddCompulsionClickListener addCompulsionClickListener, OnRemoveCompulsionClickListener removeCompulsionClickListener) {
        this.context = context;
        this.compulsions = compulsions;
        this.clickListener = clickListener;
        this.moreItemClickListener = moreItemClickListener;
        this.addCompulsionClickListener = addCompulsionClickListener;
        this.removeCompulsionClickListener = removeCompulsionClickListener;
        this.user = user;
    }

    @NonNull
    @Override
    public MyCompulsionsRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.compulsion_list_item, parent, false);
        return new MyCompulsionsRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCompulsionsRecyclerViewAdapterViewHolder holder, int position) {
        Compulsion compulsion = this.compulsions.get(position);

        // Hides the divider under the last row only, keeping its space. Both branches are set
        // because recycled holders keep the visibility of the row they last showed.
        if(position == this.compulsions.size() - 1) {
            holder.view.setVisibility(View.INVISIBLE);
        }
        else  {
            holder.view.setVisibility(View.VISIBLE);
        }

        // The image is hidden on every row of this list.
        holder.imageView.setVisibility(View.GONE);

        holder.nameView.setText(Utils.base64Decode(compulsion.getAction()));
        // The count comes from the compulsion's entry for today; the add and remove buttons later
        // edit this text directly.
        holder.numberView.setText(String.valueOf(compulsion.getNumberToday().getNumber()));

        // Only the keys of the compulsion's obsession map are used; they are copied into a list
        // before the loop.
        if(compulsion.getObsessions() != null && compulsion.getObsessions().size() > 0) {
            StringBuilder obString = new StringBuilder();

            ArrayList<String> obs = new ArrayList<>(compulsion.getObsessions().keySet());

            for(String ob : obs) {
                Obsession obsession = user.getObsessions().get(ob);

                //skip obsessions the user no longer has
                if(obsession != null) {
                    obString.append(Utils.base64Decode(obsession.getBrief()));
                    obString.append(",");
                }
            }

            // Drops the trailing comma: briefs A and B build "A,B," and end as "A,B". If every key
            // was skipped the builder stays empty and nothing is removed, so the label is followed
            // by a blank.
            if(obString.length() > 0) {
                obString.deleteCharAt(obString.length() - 1);
            }

            holder.targetView.setText(this.context.getString(R.string.obsessions_space) + " " + obString.toString());
        }
        else {
            // A null or empty obsession map shows the no-obsessions string instead.
            holder.targetView.setText(this.context.getString(R.string.no_obs));
        }
    }

    @Override
    public int getItemCount() {
        if(this.compulsions.size() > 0) {
            return this.compulsions.size();
        }
        else {
            return 0;
        }
    }

    public class MyCompulsionsRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView imageView;
        private TextView nameView, targetView, numberView;
        private ImageButton addButton, removeButton, moreButton;
        private View view;

        public MyCompulsionsRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.compulsion_image);
            this.nameView = itemView.findViewById(R.id.dashboard_compulsion_name);
            this.targetView = itemView.findViewById(R.id.dashboard_compulsion_obsessions);
            this.numberView = itemView.findViewById(R.id.compulsion_number_text);
            this.addButton = itemView.findViewById(R.id.compulsion_add_button);
            this.removeButton = itemView.findViewById(R.id.compulsion_remove_button);
            this.moreButton = itemView.findViewById(R.id.more_button);
            this.view = itemView.findViewById(R.id.view);

            // One listener serves the row and all three buttons; onClick tells them apart by view
            // id.
            itemView.setOnClickListener(this);
            addButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            // The row layout is shared with other lists, where the more button stays hidden.
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.compulsion_add_button:
                    // The count is read back from the shown text, raised by one and shown before
                    // the listener is told. For example, "4" becomes "5".
                    this.numberView.setText(String.valueOf(Integer.parseInt(numberView.getText().toString()) + 1));
                    MyCompulsionsRecyclerViewAdapter.this.addCompulsionClickListener.onAddCompulsionClick(MyCompulsionsRecyclerViewAdapter.this.compulsions.get(this.getAdapterPosition()), getAdapterPosition());
                    break;
                case R.id.compulsion_remove_button:
                    // Remove does nothing at zero, so the shown count never goes below 0. For
                    // example, "1" becomes "0", and a second tap neither changes the text nor
                    // calls the listener.
                    if(Integer.parseInt(numberView.getText().toString()) > 0) {
                        this.numberView.setText(String.valueOf(Integer.parseInt(numberView.getText().toString()) - 1));
                        MyCompulsionsRecyclerViewAdapter.this.removeCompulsionClickListener.onRemoveCompulsionClick(MyCompulsionsRecyclerViewAdapter.this.compulsions.get(this.getAdapterPosition()), getAdapterPosition());
                    }
                    break;
                case R.id.more_button:
                    MyCompulsionsRecyclerViewAdapter.this.moreItemClickListener.onCompulsionMoreItemClick(MyCompulsionsRecyclerViewAdapter.this.compulsions.get(this.getAdapterPosition()));
                    break;
                // Any other id, which here is the row itself, goes to the item click listener.
                default:
                    MyCompulsionsRecyclerViewAdapter.this.clickListener.onCompulsionItemClick(MyCompulsionsRecyclerViewAdapter.this.compulsions.get(this.getAdapterPosition()));
                    break;
            }
        }
    }

    /**
     * Receives the tapped compulsion when the row body, not a button, is tapped.
     */
    public interface OnCompulsionItemClickListener {
        void onCompulsionItemClick(Compulsion compulsion);
    }

    public interface OnCompulsionMoreItemClickListener {
        void onCompulsionMoreItemClick(Compulsion compulsion);
    }

    /**
     * Called after the shown count has already been raised by one, with the compulsion and its
     * adapter position at tap time.
     */
    public interface OnAddCompulsionClickListener {
        void onAddCompulsionClick(Compulsion compulsion, int position);
    }

    /**
     * Called only when the shown count was above zero, after it has been lowered by one.
     */
    public interface OnRemoveCompulsionClickListener {
        void onRemoveCompulsionClick(Compulsion compulsion, int position);
    }
}
