/*
 * Shows a profile page with a header and two tabs. The profile is the person passed as
 * EXTRA_PERSON, or the signed-in user read from UserSp when none arrives. For the signed-in user
 * the header and the action_cell menu item are hidden, and the stored data is bound at once. For
 * another user, the cached Person from RxDiskCache and a PersonHome fetched from the server both
 * pass through bindUserInfo. On destroy, whatever person then holds is cached under a key ending
 * in its uid.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import rx.Subscription;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.bean.user.PersonHome;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.travel.TravelUserDataActivity;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;

public class ZoneUserCenterActivity extends ParentActivity {

    @InjectView(R.id.user_layout)
    View userLayout;
    @InjectView(R.id.txt_user_name)
    TextView txtUserName;
    @InjectView(R.id.txt_introduce)
    TextView txtIntroduce;
    @InjectView(R.id.img_avatar)
    ImageView imgAvatar;

    @InjectView(R.id.tab_layout)
    TabLayout tabLayout;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;


    private boolean isSelf = false;
    private Person person;
    private Subscription personHomeSubscription;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_user_center);
        if (getIntent().hasExtra("EXTRA_PERSON")) {
            person =  getIntent().getParcelableExtra("EXTRA_PERSON");
        }
        // An extra that is present but null also lands here and shows the signed-in user.
        if(person==null){
            isSelf =true;
            person = UserSp.getInstance().toPerson();
        }
        // Views must be injected before initToolbar and loadData, because both touch them.
        ButterKnife.inject(this);
        initToolbar();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the request keeps its callback from rebinding views after the activity is
        // gone.
        if (personHomeSubscription != null) {
            personHomeSubscription.unsubscribe();
        }
        // Only profiles of other users are cached, and only under that user's key.
        if(!isSelf)
            RxDiskCache.put(getUserDataDiskKey(),person).subscribe();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.zone_user_menu, menu);
        menu.findItem(R.id.action_cell).setVisible(!isSelf);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_cell:
                Intent mIntent = new Intent(getContext(), TravelUserDataActivity.class);
                // The "tag" extra names this screen to TravelUserDataActivity.
                mIntent.putExtra("EXTRA_USER_ID", person.getUid());
                mIntent.putExtra("tag", "ZoneUserCenterActivity");
                startActivity(mIntent);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getUserDataDiskKey() {
        // The key depends on person, so it changes if the fetch replaces person with a different
        // uid.
        return super.getUserDataDiskKey() + person.getUid();
    }


    void initToolbar(){
       userLayout.setVisibility(isSelf?View.GONE:View.VISIBLE);
       // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
       viewPager.setOffscreenPageLimit(2);
       viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
       tabLayout.setupWithViewPager(viewPager);
    }

    void loadData(){
        if(isSelf){
           bindUserInfo();
        }else{
            // show the cached profile first, then refresh it from the server
            RxDiskCache.get(getUserDataDiskKey(),Person.class).subscribe(
                    o -> {
                        setPerson(o);
                    }, o -> {
                        o.printStackTrace();
                    }
            );
            fetchPersonHome();
        }
    }

    void setPerson(Person person){
        this.person = person;
        bindUserInfo();
    }

    void bindUserInfo(){
        if(person!=null) {
            // Empty names, empty introductions and null avatars are skipped, so text bound by an
            // earlier call stays in place.
            if (!TextUtils.isEmpty(person.getNickName()))
                txtUserName.setText(person.getNickName());
            if (!TextUtils.isEmpty(person.getIntroduce()))
                txtIntroduce.setText(person.getIntroduce());
            if (person.getAvatar() != null)
                XLImageLoader.loadImage(getContext(), person.getAvatar(), imgAvatar, XLImageLoader.getCircleOptions(getContext()));
        }

    }

    void fetchPersonHome(){
        // The subscription is kept so onDestroy can cancel it.
        personHomeSubscription = ReUserServiceModel.getInstance().getPersonHome(Long.valueOf(person.getUid()))
                .subscribe(o -> {
                    setPersonHome(o);
                },o -> {
                    showError(o);
                });
    }

    void setPersonHome(PersonHome personHome){
        // The server's person replaces the current one and becomes what onDestroy writes to the
        // cache.
        person = personHome.getPerson();
        bindUserInfo();
    }

    void showError(Throwable throwable){
        showMessage(throwable.getMessage());
    }

/**
 * An inner class, so it reads the activity's current person and its getString.
 */
class MyAdapter extends FragmentStatePagerAdapter{
    /**
     * The length of this array sets the page count; one title per page.
     */
    private final int[] titleResIds = {R.string.title_travel, R.string.title_dynamic};

    public MyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if(position==0){
            // Each fragment gets the person held when the pager asks for it. A later refresh does
            // not reach fragments that already exist.
            fragment = ZoneUserCenterFragmentTravel.newInstance(person);
        }else{
            fragment = ZoneUserCenterFragmentDynamic.newInstance(person);
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return titleResIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes straight into titleResIds: 0 gives the travel title, 1 the dynamic
        // title.
        return getString(titleResIds[position]);
    }
}

}
