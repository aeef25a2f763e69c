/*
 * Hosts three pages in a ViewPager with a bottom bar of three tabs, each an icon and a label. Tab
 * clicks and page swipes both end in setButtomWidget, which highlights the tab for the shown
 * fragment and dims the other two. The order of fragmentList fixes the mapping, so indexes 0, 1
 * and 2 must mean home, file and tool in the adapter, onClick and onPageSelected alike. onCreate
 * must run byid before initFragment, since the latter uses vp and the tab views.
 */
package com.talvebex.soundrecord;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvebex.soundrecord.fragment.FileFragment;
import com.talvebex.soundrecord.fragment.HomeFragment;
import com.talvebex.soundrecord.fragment.ToolFragment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    ViewPager vp;
    LinearLayout home, file, tool;
    ImageView homeImg, fileImg, toolImg;
    TextView homeTv, fileTv, toolTv;
    private HomeFragment homeFragment;
    private FileFragment fileFragment;
    private ToolFragment toolFragment;
    private Fragment fragment;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentPagerAdapter fragmentAdapter;
    //授权相关
    public static Boolean qx1 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        byid();
        initFragment();
    }

    private void byid() {
        home = findViewById(R.id.home);
        homeImg = findViewById(R.id.home_img);
        homeTv = findViewById(R.id.home_tv);
        home.setOnClickListener(this);

        file = findViewById(R.id.file);
        fileImg = findViewById(R.id.file_img);
        fileTv = findViewById(R.id.file_tv);
        file.setOnClickListener(this);

        tool = findViewById(R.id.tool);
        toolImg = findViewById(R.id.tool_img);
        toolTv = findViewById(R.id.tool_tv);
        tool.setOnClickListener(this);


        vp = findViewById(R.id.vp);
    }

    private void initFragment() {
        //三个fragment
        homeFragment = new HomeFragment();
        fileFragment = new FileFragment();
        toolFragment = new ToolFragment();
        //添加到集合中
        fragmentList.add(homeFragment);
        fragmentList.add(fileFragment);
        fragmentList.add(toolFragment);
        //初始化适配器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The inner adapter reads fragmentList directly, so the list has to be filled before the
        // adapter is set.
        fragmentAdapter = new FragmentAdapter(fragmentManager);
        vp.setAdapter(fragmentAdapter);
        //ViewPager页面监听器
        vp.addOnPageChangeListener(onPageChangeListener);
        vp.setCurrentItem(0);
        // ViewPager already starts on page 0, so selecting it again raises no onPageSelected; the
        // first tab is highlighted directly instead.
        setButtomWidget(homeFragment);
    }

    /**
     * Compares by identity against the three held fragments; any other fragment, or null, leaves
     * the bar unchanged. Each branch sets all three icons and labels, so nothing from an earlier
     * selection remains.
     */
    public void setButtomWidget(Fragment fragment) {
        if (fragment == homeFragment) {
            homeImg.setBackground(getResources().getDrawable(R.mipmap.home_true));
            fileImg.setBackground(getResources().getDrawable(R.mipmap.file_false));
            toolImg.setBackground(getResources().getDrawable(R.mipmap.tool_false));
            homeTv.setTextColor(getResources().getColor(R.color.tv_select));
            fileTv.setTextColor(getResources().getColor(R.color.tv_false));
            toolTv.setTextColor(getResources().getColor(R.color.tv_false));
        } else if (fragment == fileFragment) {
            homeImg.setBackground(getResources().getDrawable(R.mipmap.home_false));
            fileImg.setBackground(getResources().getDrawable(R.mipmap.file_true));
            toolImg.setBackground(getResources().getDrawable(R.mipmap.tool_false));
            homeTv.setTextColor(getResources().getColor(R.color.tv_false));
            fileTv.setTextColor(getResources().getColor(R.color.tv_select));
            toolTv.setTextColor(getResources().getColor(R.color.tv_false));
        } else if (fragment == toolFragment) {
            homeImg.setBackground(getResources().getDrawable(R.mipmap.home_false));
            fileImg.setBackground(getResources().getDrawable(R.mipmap.file_false));
            toolImg.setBackground(getResources().getDrawable(R.mipmap.tool_true));
            homeTv.setTextColor(getResources().getColor(R.color.tv_false));
            fileTv.setTextColor(getResources().getColor(R.color.tv_false));
            toolTv.setTextColor(getResources().getColor(R.color.tv_select));
        }
    }

    @Override
    public void onClick(View v) {
        // The bar is set at once; when setCurrentItem actually changes the page, onPageSelected
        // applies the same highlight again, which has no further effect.
        switch (v.getId()) {
            case R.id.home:
                setButtomWidget(homeFragment);
                vp.setCurrentItem(0);
                break;
            case R.id.file:
                setButtomWidget(fileFragment);
                vp.setCurrentItem(1);
                break;
            case R.id.tool:
                setButtomWidget(toolFragment);
                vp.setCurrentItem(2);
                break;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the bar in step with swipes; positions outside 0 to 2 are ignored.
            switch (position) {
                case 0:
                    setButtomWidget(homeFragment);
                    break;
                case 1:
                    setButtomWidget(fileFragment);
                    break;
                case 2:
                    setButtomWidget(toolFragment);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    /**
     * Serves fragments straight from the outer fragmentList, so the pager shows the same three
     * instances that setButtomWidget compares against.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    public static String getPsdnIp() {
        try {
            Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (eni.hasMoreElements()) {
                Enumeration<InetAddress> ips = eni.nextElement().getInetAddresses();
                while (ips.hasMoreElements()) {
                    ia = ips.nextElement();
                    if (!ia.isLoopbackAddress()) {// 127.开头的都是loopback地址
                        return ia.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

}
