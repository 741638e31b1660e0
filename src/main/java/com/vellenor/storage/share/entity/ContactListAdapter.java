/*
 * Backs a filterable contact list. setContacts supplies the full list, and rows are drawn from a
 * filtered list that getFilter's filter replaces with the contacts whose name or address contains
 * the typed text, ignoring case. setContacts must be called before use, because both lists start
 * as null and getCount and the filter read them. The full list is never changed by filtering, so
 * each new filter starts from every contact.
 */
package com.vellenor.storage.share.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vellenor.storage.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact Adapter
 *
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {

    private static final String LOG_TAG = ContactListAdapter.class.getCanonicalName();
    private List<ContactEntity> allContacts;
    private List<ContactEntity> filteredContacts;
    private LayoutInflater inflater;
    private String filterString;
    private Context context;

    public ContactListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return filteredContacts.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ContactEntity> filteredContacts = new ArrayList<>();
                // A null constraint leaves the results without values, which publishResults turns
                // into an empty list. Filtering with null therefore hides every row rather than
                // showing them all.
                if (constraint != null) {
                    // Both sides are lowercased, so typing "ann" matches the name "Anna" or
                    // "Joanne". An empty text matches every contact with a name or an address.
                    filterString = constraint.toString().toLowerCase();
                    for (int i = 0; i < allContacts.size(); i++) {
                        ContactEntity contact = allContacts.get(i);
                        // A null name or address cannot match, so a contact with both null never
                        // passes any filter.
                        if ((contact.getName() != null && contact.getName().toLowerCase().contains(filterString))
                                || (contact.getMail() != null && contact.getMail().toLowerCase().contains(filterString))) {
                            filteredContacts.add(contact);
                        }
                    }
                    results.count = filteredContacts.size();
                    results.values = filteredContacts;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and only swaps the filtered reference before redrawing.
                filteredContacts = (results.values == null) ? new ArrayList<ContactEntity>() : (List<ContactEntity>) results.values;
                notifyDataSetChanged();
            }
        };

        return filter;
    }

    @Override
    public ContactEntity getItem(int position) {
        return filteredContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View rowView = v;
        ViewHolder viewHolder;
        if (rowView == null) {
            // A row is inflated only when no recycled view is given. The holder stored as its tag
            // saves the view lookups when the row is reused.
            rowView = inflater.inflate(R.layout.item_contact_list, parent, false);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        ContactEntity contact = getItem(position);

        viewHolder.name.setText(contact.getName());
        viewHolder.mail.setText(contact.getMail());

        // The default image is set explicitly because a recycled row may still show the previous
        // contact's photo.
        if (contact.getPhoto() == null) {
            viewHolder.photo.setImageResource(R.drawable.user_photo);
        } else {
            viewHolder.photo.setImageBitmap(contact.getPhoto());
        }

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setContacts(List<ContactEntity> contacts) {
        // Both fields point to the same list object, so changes to it show in the rows until a
        // filter result replaces the filtered reference.
        this.allContacts = contacts;
        this.filteredContacts = contacts;
    }

    static class ViewHolder {
        protected TextView name;
        protected TextView mail;
        protected CircleImageView photo;

        /**
         * Construct the view Holder for each row that represents a contact
         *
         * @param v is the view of the contact row
         */
        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.text_contact_name);
            mail = (TextView) v.findViewById(R.id.text_contact_email);
            photo = (CircleImageView) v.findViewById(R.id.contact_photo);
        }
    }
}
