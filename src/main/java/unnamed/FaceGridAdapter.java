/*
 * Shows each drawable of a name-to-resource map as one grid cell. The keys are snapshotted at
 * construction, and position n shows the resource mapped to keys[n]. getItem returns null and
 * getItemId 0, so code handling a tapped cell has to resolve it through getKeys and getFaceMap.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellerex.runner.R;

import java.util.Map;

/**
 * 表情GRID容器
 */
public class FaceGridAdapter extends BaseAdapter {
    /**
     * 表情列表
     */
    private Map<String, Integer> faceMap;
    /**
     * Taken in the map's iteration order. setFaceMap does not refresh it, so setKeys must get
     * matching keys, because getCount uses the map's size while getView indexes this array.
     */
    private Object[] keys;
    private Context context;

    public FaceGridAdapter(Context context, Map<String, Integer> faceMap) {
        this.context = context;
        this.faceMap = faceMap;

        keys = faceMap.keySet().toArray();
    }

    @Override
    public int getCount() {
        return faceMap.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_face_grid, null);
            holder = new ViewHolder();
            holder.faceImage = (ImageView) convertView.findViewById(R.id.iv_face);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each key must map to a resource id, since the looked-up Integer is unboxed for
        // setImageResource.
        holder.faceImage.setImageResource(faceMap.get(keys[position].toString()));
        return convertView;
    }

    public Map<String, Integer> getFaceMap() {
        return faceMap;
    }

    public void setFaceMap(Map<String, Integer> faceMap) {
        this.faceMap = faceMap;
    }

    public Object[] getKeys() {
        return keys;
    }

    public void setKeys(Object[] keys) {
        this.keys = keys;
    }

    static class ViewHolder {
        ImageView faceImage;
    }

}
