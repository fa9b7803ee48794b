/*
 * Shows a flat list of users, each held as a map with the keys first_name, last_name, phone and
 * photo_100. getView fills a reused or newly inflated row from the map at that position and loads
 * the avatar, or a placeholder, through PicassoCrutch. setUsers replaces the backing list and
 * addUsers appends to it in place; both notify the list so it redraws.
 */
package com.cyvavex.opedelitel.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvavex.opedelitel.R;
import com.cyvavex.opedelitel.loging.L;
import com.cyvavex.opedelitel.utils.PicassoCrutch;
import com.makeramen.RoundedImageView;

import java.util.List;
import java.util.Map;

public class UserAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater lInflater;
    private List<Map<String, Object>> users;

    public UserAdapter(Context context, List<Map<String, Object>> users) {
        ctx = context;
        this.users = users;
        if (ctx != null) {
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return users.size();
    }

    // элемент по позиции
    @Override
    public Map<String, Object> getItem(int position) {
        return users.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.item_user, parent, false);
        }

        Map<String, Object> user = getUser(position);


        RoundedImageView avatarIV = (RoundedImageView) view.findViewById(R.id.avatarIV);
        TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
        TextView phoneTV = (TextView) view.findViewById(R.id.phoneTV);

        // String concatenation turns a missing name part into the text "null".
        nameTV.setText(user.get("first_name") + " " + user.get("last_name"));
        // The phone value is required, because calling toString on a missing value throws.
        phoneTV.setText(user.get("phone").toString());

        if(user.get("photo_100") != null){
            PicassoCrutch.loadRoundedImage(ctx, user.get("photo_100").toString(), avatarIV);
        } else {
            // A null path cancels the reused row's earlier load and shows the placeholder.
            PicassoCrutch.loadRoundedImage(ctx, null, avatarIV);
        }

        return view;
    }


    // пользователь по позиции
    Map<String, Object> getUser(int position) {
        return getItem(position);
    }

    public void setUsers(List<Map<String, Object>> users){
        this.users = users;
        L.d("delete setUsers size = "+users.size());
        notifyDataSetChanged();
    }

    public void addUsers(List<Map<String, Object>> users){
        // Appends to the list held since the constructor or setUsers, so the caller's list changes
        // as well and must be modifiable.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getUsers() {
        return users;
    }
}
