/*
 * Shows one permission entry inflated from a layout resource named "hu_item_permission", with an
 * icon, a title and a description. All three constructors call initView, so the view works the
 * same whether it is created in code or from XML. showView fills the children from a
 * PermissionInfo. When it gets null it hides the entry with INVISIBLE, so the entry still takes up
 * its space in the parent.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.bean.PermissionInfo;
import com.ralsatec.utils.ImageLoader;
import com.ralsatec.utils.ResUtils;

/**
 * 授权页权限项
 * 图标，名称，描述
 */

public class PermissionRelativeLayout extends RelativeLayout {

    private ImageView icon;
    private TextView name;
    private TextView desc;
    private ImageLoader imageLoader;

    public PermissionRelativeLayout(Context context) {
        super(context);
        initView();
    }

    public PermissionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PermissionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Passing this as the root attaches the inflated views as children of this layout, which
        // is why the findViewById calls below can find them.
        View.inflate(getContext(), ResUtils.getLayoutId(getContext(), "hu_item_permission"),this);

        icon=findViewById(ResUtils.getId(getContext(), "hu_img_perm_item"));
        name=findViewById(ResUtils.getId(getContext(), "hu_img_perm_title"));
        desc=findViewById(ResUtils.getId(getContext(), "hu_img_perm_desc"));
        imageLoader=new ImageLoader();

    }

    /**
     * 没有权限说明就隐藏
     * @param permissionInfo
     */
    public void showView(PermissionInfo permissionInfo){



        if(null==permissionInfo){
            // INVISIBLE keeps the entry's space in the layout, unlike GONE, so neighboring entries
            // do not shift when one is empty.
            this.setVisibility(View.INVISIBLE);
        }else{
            this.setVisibility(View.VISIBLE);
            //icon
            icon.setTag(permissionInfo.getIcon());
            imageLoader.load(icon,permissionInfo.getIcon());
            //name
            name.setText(permissionInfo.getName());
            //desc
            desc.setText(permissionInfo.getDesc());

        }
    }

}
