/*
 * Shows one page of actions as a grid. The fragment keeps only the ActionEnum values whose group's
 * string form matches its share type, and hands them to an inner adapter. The share type and
 * context come from the two-argument constructor. When the system recreates the fragment, they
 * come instead from the arguments bundle and from the activity that onAttach records before
 * onCreateView runs. onCreateView inflates the layout, binds the grid through ButterKnife and then
 * fills it, so the binding must happen first. Tapping a cell either asks for accessibility
 * permission or starts the action through the application object.
 */
package com.privolor.phonetool.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.privolor.phonetool.App.MyApp;
import com.privolor.phonetool.R;
import com.privolor.phonetool.Util.ActionData;
import com.privolor.phonetool.Util.ToastUtil;
import com.xiaoyi.intentsdklibrary.SDK.Action.ActionAsSDK;
import com.xiaoyi.intentsdklibrary.SDK.Action.ActionNormalSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据 share 值，对应显示它的图标
 *
 */

public class ChoseShareFragment extends Fragment {
    private static final String TAG = "ChoseShareFragment";
    @Bind(R.id.id_gridview)
    GridView mIdGridview;
    /**
     * Compared with each GroupEnum's toString(). Kept in the arguments too, so a fragment that the
     * system rebuilds with the no-arg constructor gets it back in onCreateView.
     */
    private String mShareType;
    private View mView;
    private Context mContext;
    /**
     * Set in onAttach; onCreateView uses it as the context when none was passed to the
     * constructor.
     */
    Activity mActivity;

    /**
     * The no-arg constructor leaves mContext and mShareType null. onCreateView then falls back to
     * the attached activity for the context and to the arguments for the share type.
     */
    @SuppressLint("ValidFragment")
    public ChoseShareFragment() {
    }

    /**
     * Stores both values directly and also puts the share type in the arguments under the key
     * ShareType, the same key onCreateView reads back.
     */
    @SuppressLint("ValidFragment")
    public ChoseShareFragment(Context context, String ShareType) {
        mContext = context;
        mShareType = ShareType;
        Bundle args = new Bundle();
        args.putString("ShareType", ShareType);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view left from an earlier call is detached from its old parent and dropped; a fresh
        // one is inflated below in every case.
        if (mView != null) {
            // view 已经存在
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            mView = null;
        }
        if (mContext == null) {
            mContext = getMyActivity();
        }
        // Only consulted when the field is empty, so a value given to the constructor wins over
        // the bundle.
        if (mShareType == null && getArguments() != null) {
            mShareType = getArguments().getString("ShareType");
        }
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        mView = View.inflate(mContext, R.layout.fragment_share, null);
        // Must run before showGridView, which dereferences the mIdGridview field filled here.
        ButterKnife.bind(this, mView);
        showGridView();
        return mView;
    }

    /**
     * Walks every ActionEnum in declaration order and keeps those whose group's toString equals
     * mShareType, so grid order follows the enum. If mShareType is still null, no entry matches
     * and the grid stays empty.
     */
    private void showGridView() {
        ActionData.ActionEnum[] valuesList = ActionData.ActionEnum.values();
        List<ActionData.ActionEnum> actionEnumList = new ArrayList<>();
        for (ActionData.ActionEnum each : valuesList) {
            if (each.getGroupType().toString().equals(mShareType)) {
                actionEnumList.add(each);
            }
        }
        MyAadapter myAadapter = new MyAadapter(actionEnumList);
        mIdGridview.setAdapter(myAadapter);
    }

    /**
     * Backed by the filtered list; getCount is its size, and getView builds one cell per entry.
     */
    private class MyAadapter extends BaseAdapter {
        List<ActionData.ActionEnum> mList;

        public MyAadapter(List<ActionData.ActionEnum> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new item view rather than reusing the view argument, so icons,
            // texts and the listener are set on a fresh view every time.
            View viewGridItem = View.inflate(mContext, R.layout.item_share, null);
            ImageView idIcon = (ImageView) viewGridItem.findViewById(R.id.id_icon);
            ImageView idIconImg = (ImageView) viewGridItem.findViewById(R.id.id_icon_img);
            LinearLayout idBg = (LinearLayout) viewGridItem.findViewById(R.id.id_bg);
            TextView idName = (TextView) viewGridItem.findViewById(R.id.id_name);
            TextView idDetail = (TextView) viewGridItem.findViewById(R.id.id_detail);
            // True for odd positions: for i = 3, 3 % 2 = 1 > 0 gives true, while for i = 0 or 2 it
            // is false. Together with the group, this picks one of two backgrounds, so
            // neighbouring cells alternate.
            boolean isEven = i % 2 > 0;
            final ActionData.ActionEnum actionEnum = mList.get(i);
            // The quicker group shows its image in idIconImg and hides idIcon. The tool group and
            // every other group do the reverse, and each group has its own pair of backgrounds.
            if (actionEnum.getGroupType().equals(ActionData.GroupEnum.quicker)) {
                idIconImg.setVisibility(View.VISIBLE);
                idIcon.setVisibility(View.GONE);
                // 快捷方式
                Glide.with(mContext).load(actionEnum.getActionImg()).into(idIconImg);
                if (isEven) {
                    // 偶数
                    idBg.setBackgroundResource(R.drawable.bg_color02);
                } else {
                    // 基数
                    idBg.setBackgroundResource(R.drawable.bg_color01);
                }
            } else if (actionEnum.getGroupType().equals(ActionData.GroupEnum.tool)) {
                idIconImg.setVisibility(View.GONE);
                idIcon.setVisibility(View.VISIBLE);
                // 工具集合
                Glide.with(mContext).load(actionEnum.getActionImg()).into(idIcon);
                if (isEven) {
                    // 偶数
                    idBg.setBackgroundResource(R.drawable.bg_color06);
                } else {
                    // 基数
                    idBg.setBackgroundResource(R.drawable.bg_color05);
                }
            } else {
                idIconImg.setVisibility(View.GONE);
                idIcon.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(actionEnum.getActionImg()).into(idIcon);
                if (isEven) {
                    // 偶数
                    idBg.setBackgroundResource(R.drawable.bg_color03);
                } else {
                    // 基数
                    idBg.setBackgroundResource(R.drawable.bg_color04);
                }
            }
            idName.setText(actionEnum.getActionName());
            // Captured as final so the click listener below can read it.
            final boolean as = actionEnum.isAs();
            if (as) {
                idDetail.setText("注：需开启无障碍");
            } else {
                idDetail.setText("直接点击即可执行");
            }
            //按钮
            viewGridItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An action that needs accessibility first checks it with the application
                    // context. If it is off, the user is sent to the settings screen and warned,
                    // and the action is not started.
                    if (as) {
                        boolean checkAs = ActionAsSDK.getInstance().checkAs(MyApp.getContext());
                        if (!checkAs) {
                            // 无障碍未开启
                            ActionNormalSDK.getInstance().gotoAssibilityPermissionSetting(MyApp.getContext());
                            ToastUtil.warning("请先打开无障碍！");
                            return;
                        }
                    }
                    // Reached when no accessibility is needed or it is already enabled.
                    MyApp.getInstance().startThread(actionEnum);
                }
            });
            return viewGridItem;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mIdGridview through the generated binder, since the view it points to is being
        // torn down.
        ButterKnife.unbind(this);
    }

}
