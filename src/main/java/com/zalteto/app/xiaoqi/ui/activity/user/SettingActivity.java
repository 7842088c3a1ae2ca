/*
 * Settings screen that shows the cache folder size and the installed version, and offers clearing
 * the cache, an online version check, feedback, about and logout. onCreate must inject the views
 * before refreshCacheSize and refreshVersionInfo run, because both write to injected views. The
 * cache size is computed by walking the cache directory on a new thread and shown on the main
 * thread. Clearing deletes the files on another thread and then measures the size again. The
 * version check fetches the latest Version, and if its code is higher than the installed one, a
 * dialog offers to start VersionUpdateService with it.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.tools.DeviceHelper;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ZalteToApplication;
import com.zalteto.app.xiaoqi.bean.Version;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.service.http.VersionUpdateService;
import com.zalteto.app.xiaoqi.sp.VersionSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;
import com.zalteto.app.xiaoqi.ui.widget.dialog.MessageDialog;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends ParentActivity
{
    
    /**
     * Resolved once when the class is initialised; every refresh and clear builds its File from
     * this same path.
     */
    private static final String cachePath = Joy.getCachePath();
    
    /**
     * Set by refreshCacheSize before any background work starts; calculateCacheSize and
     * performClearCache both read this field rather than a parameter.
     */
    File cacheDir;
    
    @InjectView( R.id.txt_cache_size )
    TextView txtCacheSize;
    
    @InjectView( R.id.txt_current_ver )
    TextView txtCurrentVer;
    
    @InjectView( R.id.update_badger )
    View updateBadger;
    
    /**
     * Version last stored in VersionSp, loaded by refreshVersionInfo; it is null when none was
     * stored, which hides the badge.
     */
    Version latestVersion;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_setting );
        ButterKnife.inject( this );
        // Shows the logout entry only when a user is logged in.
        findViewById( R.id.exit_login ).setVisibility( UserLoginManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE );
        refreshCacheSize();
        refreshVersionInfo();
        setTitle( R.string.pref_system_setting );

    }
    
    private void refreshCacheSize()
    {
        // The File is created on the calling thread. The size walk runs on a new thread
        // (subscribeOn), and showCacheSize runs on the main thread (observeOn) because it sets a
        // TextView. Errors are only printed, so the old text stays.
        Observable.just( cacheDir = new File( cachePath ) )
                .map( file -> calculateCacheSize( file ) )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribeOn( Schedulers.newThread() )
                .subscribe( this::showCacheSize, Throwable::printStackTrace );
        cacheDir = new File( cachePath );
    }
    
    Long calculateCacheSize( File file )
    {
        
        // Ignores its argument and measures cacheDir; when called from refreshCacheSize, both name
        // the same path.
        return getFileSize( cacheDir );
    }
    
    void showCacheSize( Long size )
    {
        // The value is in megabytes, bytes divided by 1048576: for example, 5,767,168 bytes gives
        // 5.5.
        final float kb = size / 1048576f;
        // Rounds to two decimals: 1.23456 becomes round(123.456) = 123, which is then divided back
        // to 1.23.
        final float mbSize = Math.round( kb * 100 ) / 100f;
        txtCacheSize.setText( getString( R.string.setting_cache_size, mbSize ) );
    }
    
    private void refreshVersionInfo()
    {
        latestVersion = VersionSp.getInstance().getVersion();
        txtCurrentVer.setText( getString( R.string.setting_version, DeviceHelper.getVersionName() ) );
        // The badge shows only when a stored version exists and its code is strictly greater than
        // the installed code; an equal code hides it.
        updateBadger.setVisibility( latestVersion == null || latestVersion.getVersionCode() <= DeviceHelper.getVersionCode() ? View.GONE : View.VISIBLE );
    }
    
    @OnClick( R.id.clear_cache )
    void initToolbar()
    {
        // Asks for confirmation first; only the positive button leads to confirmClearCache, and
        // the negative button is given no handler.
        new MessageDialog( getActivity() ).setMessageRes( R.string.setting_clear_cache_ts )
                .setTitleRes( R.string.caption )
                .setPositiveButtonRes( R.string.btn_ok, this::confirmClearCache )
                .setNegativeButtonResOnly( R.string.btn_cancal )
                .show();
    }
    
    boolean confirmClearCache( BaseSimpleDialog dialog )
    {
        // Returns right after starting the delete; the size text changes only after the background
        // delete emits its item.
        clearCacheInBackground();
        return true;
    }
    
    @OnClick( R.id.tv_setting_version )
    void checkVersion()
    {
        // showLoading runs when the request is subscribed and hideLoading runs on completion or
        // error. No scheduler is set here, so the work runs on whatever threads the Observable
        // from getVersion uses.
        ReUserServiceModel.getInstance().getVersion()
                .doOnSubscribe( this::showLoading )
                .doOnTerminate( this::hideLoading )
                .subscribe( this::handleVersionResult, Throwable::printStackTrace );
    }
    
    void handleVersionResult( Version v )
    {
        // A strictly greater code offers the update; an equal or lower code only shows the
        // no-new-version toast.
        if ( v.getVersionCode() > DeviceHelper.getVersionCode() )
        {
            showUpdateDialog( v );
        }
        else
        {
            showShortToast( R.string.no_version );
        }
    }
    
    void showUpdateDialog( Version version )
    {
        updateBadger.setVisibility( View.VISIBLE );
        // Turns each '|' in the description into a line break. This changes the passed Version
        // itself, so the object later handed to startUpdate carries the rewritten text.
        version.setDesc( version.getDesc().replace( "|", "\n" ) );
        String msg = getString( R.string.ver_for_update, version.getVersion() )
                + getString( R.string.ver_update_size, version.getSize() )
                + getString( R.string.ver_update_dsc, version.getDesc() );
        new MessageDialog( getActivity() ).setTitleRes( R.string.ver_update )
                .setMessage( msg )
                .setPositiveButtonRes( R.string.dl_in_bg, ( dlg ) -> startUpdate( version, dlg ) )
                .setNegativeButtonResOnly( R.string.dl_in_no )
                .show();
    }
    
    boolean startUpdate( Version version, BaseSimpleDialog dialog )
    {
        // The Version travels as an extra under EXTRA_VERSION, so it must be a type putExtra
        // accepts, such as Parcelable or Serializable.
        startService( new Intent( getActivity(), VersionUpdateService.class ).putExtra( "EXTRA_VERSION", version ) );
        showToast( getString( R.string.download_new_version, version.getVersion() ) );
        return true;
    }
    
    @OnClick( R.id.tv_setting_feedback )
    void openFeedBack()
    {
        openActivity( FeedBackActivity.class );
    }
    
    @OnClick( R.id.tv_setting_about )
    void openAbout()
    {
        openActivity( AboutActivity.class );
    }
    
    @OnClick( R.id.exit_login )
    protected void onExitLoginClick()
    {
        new MessageDialog( getActivity() ).setMessageRes( R.string.logout_confirm )
                .setTitleRes( R.string.hint )
                .setPositiveButtonRes( R.string.btn_ok, this::logout )
                .setNegativeButtonResOnly( R.string.btn_cancal )
                .show();
    }
    
    /**
     * Clears the login state and starts LoginActivity before finishing all tracked activities and
     * this one, so the login screen is already requested when the current screens close.
     */
    boolean logout( BaseSimpleDialog dialog )
    {
        UserLoginManager.getInstance().logout();
        startActivity( new Intent( this, LoginActivity.class ) );
        ZalteToApplication.getInstance().finishAllActivities();
        finish();
        return true;
    }
    
    void clearCacheInBackground()
    {
        // There is no observeOn, so onCacheCleared runs on the delete thread; the refreshCacheSize
        // it calls still delivers its result on the main thread.
        Observable.create( this::performClearCache )
                .subscribeOn( Schedulers.newThread() )
                .subscribe( this::onCacheCleared );
    }
    
    /**
     * Deletes the files under cacheDir, then clears ZoneCenterManager's data, then emits a single
     * null item that triggers onCacheCleared; onCompleted is not called.
     */
    void performClearCache( Subscriber sb )
    {
        deleteFile( cacheDir );
        ZoneCenterManager.getInstance().clearZoneCenter();
        sb.onNext( null );
    }
    
    void onCacheCleared( Object s )
    {
        refreshCacheSize();
    }
    
    /**
     * Sums file lengths recursively: a missing path gives 0 and a plain file gives its own length.
     * For example, a folder holding a 10-byte file and a subfolder with a 5-byte file gives 15.
     * Directories add nothing themselves.
     */
    long getFileSize( File f)//取得文件夹大小
    {
        long size = 0;
        if ( !f.exists()) {
            return 0;
        } else if (f.isFile()){
            return f.length();
    }
        
        File flist[] = f.listFiles();
        for ( int i = 0; i < flist.length; i++ )
        {
            if ( flist[i].isDirectory() )
            {
                size = size + getFileSize( flist[i] );
            }
            else
            {
                size = size + flist[i].length();
            }
            
        }
        return size;
    }
    
    /**
     * Removes every file in the tree but no directory, including f itself, so the folder structure
     * survives a clear. A missing path is ignored, and the results of delete are not checked.
     */
    void deleteFile( File f)
    {
        if(!f.exists())
        {
            return;
        }
        else if ( f.isFile() )
        {
            f.delete();
        }
        else
        {
            File flist[] = f.listFiles();
            for ( int i = 0; i < flist.length; i++ )
            {
                if ( flist[i].isDirectory() )
                {
                    deleteFile( flist[i] );
                }
                else
                {
                    flist[i].delete();
                }
                
            }
        }
    }
    
}
