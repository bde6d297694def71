/*
 * Lists the titles of Compete items, one TextView per row in the item_competiton_his layout,
 * reusing row views through a ViewHolder tag. setItems swaps in a new list, and both it and the
 * constructor replace null with an empty list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.runner.R;

import java.util.ArrayList;
import java.util.List;

public class TitleListAdapter extends BaseAdapter
{
  private Context context;
  private List<Compete> items;

  public TitleListAdapter(Context context, List<Compete> list)
  {
    this.context = context;
    // Stored as passed; a null list becomes an empty one so getCount and getView never have to
    // check for null.
    this.items = list;
    if (this.items == null)
      this.items = new ArrayList();
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public void setItems(List<Compete> list)
  {
    this.items = list;
    if (this.items == null)
      this.items = new ArrayList();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
      ViewHolder holder;
      // A new row is inflated only when no recycled view is offered; otherwise the holder stored
      // in the tag is reused.
      if (convertView == null)
      {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_competiton_his, null);
        holder.titleView = ((TextView)convertView.findViewById(R.id.tv_name));
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder)convertView.getTag();
    }
    Compete compete = this.items.get(position);
    holder.titleView.setText(compete.title);
    return convertView;
  }

  class ViewHolder
  {
    TextView titleView;

    ViewHolder()
    {
    }
  }
}
