/*
 * Shows one tattoo design step by step, with a drawing layer over the step image and tools to
 * draw, erase, pick colours, pan, zoom and rotate. intialize finds the views and loads the
 * favourite state on a background task, then SetData shows the chosen design and clickEvent wires
 * the buttons. Step navigation, the tool buttons and the show/hide cycle all read shared fields:
 * position, ipostion, imgCount and mode. A guided tour stored in the "Follow" preferences walks
 * through the tools and then the side menu, using followStep as its state. The favourite toggle
 * writes to a SQLite table, and save and share capture the frame to a PNG file.
 */
package galrilio.gamecoc.tattoos;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;
import com.sdsmdg.harjot.crollerTest.Croller;

import galrilio.gamecoc.R;
import galrilio.gamecoc.utilities.ConnectivityReceiver;
import galrilio.gamecoc.utilities.Favgetset;
import galrilio.gamecoc.utilities.GetSet;
import galrilio.gamecoc.utilities.SqliteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The activity is its own touch listener, so onTouch handles pan, zoom and rotate on the step
 * image, and its own colour picker listener, so the picker dialog reports colours back to it.
 */
public class Detail extends AppCompatActivity implements View.OnTouchListener, ColorPickerListener {
    /**
     * Same list object as Home.inform, assigned in onCreate. Each entry supplies a title, a main
     * image and an array of step image file names.
     */
    ArrayList<GetSet> datapage;
    ImageView btn_fav,btn_brush,btn_rubber,btn_chooseColor,btn_size,btn_move,btn_zoom,btn_undo,btn_redo;
    ImageView btn_previous,btn_next,img_save; ImageView loadimage;
    ImageView gridbackg;ImageView img_point,
            img_change,img_close;
    ImageView img_follow,img_delete,img_share,img_select_change,img_menu;
    TextView txt_skip,txt_select,txt_title,txt_delete,txt_save,txt_share,txt_hide,txt_close,txt_step_count,txt_steps;
    RelativeLayout main_frame,btn_menu,rl_close,rl_delete,rl_save,rl_share,rl_slider,rl_tap,rl_hide_img,rl_follow,rl_next_previous;
    LinearLayout ll_menu,ll_sidemenu;
    /**
     * UI state counters. sideMenuCount and menuCount are 1 when their menu is closed and 2 when it
     * is open. favState is 1 for not a favourite and 2 for a favourite. imgCount cycles through 0
     * (image and drawing shown), 1 (drawing only) and -1 (image only). followStep is the tour
     * stage, from 1 to 12.
     */
    int addcount=0,sideMenuCount=1,menuCount=1,favState=1,imgCount=0,followStep=1;
    /**
     * position is the design index from the launching intent. ipostion is the step index currently
     * shown, kept between 0 and the step count minus one by the next and previous buttons.
     */
    int position,ipostion;
    Croller npicker;
    /**
     * All three size fields receive the same value from the size dial. lastbrushsize is the one
     * passed to the drawing view.
     */
    Integer number = 5,brushhsize = 1,lastbrushsize;
    /**
     * mode is set to DRAG or ZOOM by the move and zoom buttons and reset to NONE when a finger
     * lifts, so each gesture needs the tool chosen again.
     */
    private DrawinggView drawView; private static final int NONE = 0; private static final int DRAG = 1; private static final int ZOOM = 2;
    /**
     * matrix is the live transform of the step image. savedMatrix is its snapshot at gesture
     * start, so each move applies the total offset or scale to that snapshot rather than adding to
     * the last frame.
     */
    private Matrix matrix = new Matrix(); private Matrix savedMatrix = new Matrix(); private int mode = NONE; private PointF start = new PointF(); private PointF mid = new PointF();
    /**
     * oldDist is the finger spacing when a second finger lands, and zoom scale is current spacing
     * divided by it. lastEvent only serves as a non-null flag that a two-finger gesture began.
     * mDialogId is -1 when no colour picker is open.
     */
    private float oldDist = 1f; private float lastRotation = 0f; private float newRot = 0f; private float[] lastEvent = null; private int mDialogId = -1;
    /**
     * Despite its name, this holds the current brush colour. It seeds each new colour picker
     * dialog and is saved across recreation.
     */
    private int mBackgroundColor = Color.BLACK;
    String appName,strMenu,strSkip,strImgName,level,step,main_image,Title,iposition;
    /**
     * Preferences file for the tour. Key "appName" is non-empty once the tools tour is done, and
     * "menu" once the side-menu tour is done.
     */
    public static final String MyPREFERENCES = "Follow";
    SharedPreferences sharedpreferences;
    Typeface typ_georgia,typeface;
    boolean isopen=false;
    private InterstitialAd mInterstitialAd;
    SqliteHelper myDbHelper;
    SQLiteDatabase db;
    Cursor cur = null;
    /**
     * Filled with the favourite rows found for this design. An empty list after loading means the
     * design is not a favourite.
     */
    ArrayList<Favgetset> informFav;
    String[]names;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the open dialog id and brush colour before the layout is set, so a picker that
        // was open when the activity was recreated can be re-linked below.
        if (savedInstanceState != null) {mDialogId = savedInstanceState.getInt("mDialogId");mBackgroundColor = savedInstanceState.getInt("mBackgroundColor");}
        setContentView(R.layout.activity_detail);
        // Re-attaches this new activity instance as the listener of the still-open picker,
        // identified by the saved id.
        if (mDialogId != -1) {SetColorPickerListenerEvent.setListener(mDialogId, this);}
        // Runs before intialize so that the interstitial object exists before SetData first checks
        // its ad counter.
        AdShow();
        datapage = Home.inform;
        intialize();
    }
    /**
     * Repeats the setup of onCreate only when a connection is reported, otherwise shows the shared
     * network error.
     */
    private void checkConnection() {
        if(ConnectivityReceiver.isConnected()){
            if (mDialogId != -1) {
                SetColorPickerListenerEvent.setListener(mDialogId, this);
            }
            AdShow();
            datapage = Home.inform;
            intialize();
        }else {
            MainActivity.showNetworkError(Detail.this);
        }
    }
    /**
     * Must run after setContentView, because every field below comes from findViewById. It ends by
     * loading the first step and registering the click listeners.
     */
    public void intialize() {
        txt_skip=(TextView)findViewById(R.id.txt_skip);
        txt_select=(TextView)findViewById(R.id.txt_select);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_delete=(TextView)findViewById(R.id.txt_delete);
        txt_save=(TextView)findViewById(R.id.txt_save);
        txt_share=(TextView)findViewById(R.id.txt_share);
        txt_hide=(TextView)findViewById(R.id.txt_hide);
        txt_close=(TextView)findViewById(R.id.txt_close);
        txt_step_count=(TextView)findViewById(R.id.txt_step_count);
        txt_steps=(TextView)findViewById(R.id.txt_steps);

        btn_fav=(ImageView)findViewById(R.id.btn_fav);
        img_menu=(ImageView)findViewById(R.id.img_menu);
        btn_size=(ImageView)findViewById(R.id.brushSize);
        btn_rubber=(ImageView)findViewById(R.id.rubber);
        btn_chooseColor=(ImageView)findViewById(R.id.chooseColor);
        btn_brush=(ImageView)findViewById(R.id.brush);
        btn_move= (ImageView) findViewById(R.id.moveit);
        btn_zoom= (ImageView)findViewById(R.id.zoom);
        btn_undo=(ImageView)findViewById(R.id.btn_undo);
        btn_redo=(ImageView)findViewById(R.id.btn_redo);
        btn_previous=(ImageView)findViewById(R.id.btn_previous);
        btn_next=(ImageView)findViewById(R.id.btn_next);
        gridbackg=(ImageView)findViewById(R.id.gridbackg);
        loadimage=(ImageView)findViewById(R.id.decrip);
        img_point=(ImageView)findViewById(R.id.img_point);
        img_change=(ImageView)findViewById(R.id.img_change);
        img_close=(ImageView)findViewById(R.id.img_close);
        img_follow=(ImageView)findViewById(R.id.img_follow);
        img_delete=(ImageView)findViewById(R.id.img_delete);
        img_save=(ImageView)findViewById(R.id.img_save);
        img_share=(ImageView)findViewById(R.id.img_share);
        img_select_change=(ImageView)findViewById(R.id.img_select_change);

        btn_menu=(RelativeLayout)findViewById(R.id.btn_menu);
        rl_close=(RelativeLayout)findViewById(R.id.rl_close);
        rl_next_previous=(RelativeLayout)findViewById(R.id.rl_next_previous);
        rl_delete=(RelativeLayout)findViewById(R.id.rl_delete);
        rl_save=(RelativeLayout)findViewById(R.id.rl_save);
        rl_share=(RelativeLayout)findViewById(R.id.rl_share);
        main_frame=(RelativeLayout)findViewById(R.id.rel_text);
        rl_slider=(RelativeLayout)findViewById(R.id.icons);
        rl_tap=(RelativeLayout)findViewById(R.id.rl_tap);
        rl_hide_img=(RelativeLayout)findViewById(R.id.rl_hide_img);
        rl_follow=(RelativeLayout)findViewById(R.id.rl_follow);

        ll_sidemenu=(LinearLayout)findViewById(R.id.ll_sidemenu);
        ll_menu=(LinearLayout)findViewById(R.id.ll_menu);
        // Custom drawing layer stacked over the step image. Brush, eraser, colour, undo and redo
        // all act through it.
        drawView=(DrawinggView)findViewById(R.id.drawing);
        npicker=(Croller)findViewById(R.id.number_picker);

        // btnhide2 is the icon for imgCount 0, matching the starting state in which both layers
        // are visible.
        img_change.setBackgroundResource(R.drawable.btnhide2);
        //Normal Font
        typeface=Typeface.createFromAsset(getAssets(),"font/PatuaOne-Regular.otf");
        typ_georgia=Typeface.createFromAsset(getAssets(),"font/Georgia.ttf");

        txt_skip.setTypeface(typeface);
        txt_select.setTypeface(typeface);
        txt_title.setTypeface(typ_georgia);
        txt_delete.setTypeface(typeface);
        txt_save.setTypeface(typeface);
        txt_share.setTypeface(typeface);
        txt_hide.setTypeface(typeface);
        txt_close.setTypeface(typeface);
        txt_step_count.setTypeface(typeface);
        txt_steps.setTypeface(typeface);


        // Defaults to the first design when the intent carries no index.
        position = getIntent().getIntExtra("EXTRA_position", 0);
        informFav=new ArrayList<>();
        // Loads favourite rows off the main thread. Its onPostExecute sets the heart icon and
        // favState after the query finishes.
        new Favourites().execute();
        //Underline skip
        SpannableString content = new SpannableString(getResources().getString(R.string.skip));
        // Underlines the whole skip label, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_skip.setText(content);
        // Skip stays hidden until a tour segment starts. Those places set strSkip first, so the
        // skip handler never sees it unset.
        txt_skip.setVisibility(View.GONE);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        appName=sharedpreferences.getString("appName","");
        strMenu=sharedpreferences.getString("menu","");

        // The first tour overlay appears only when neither segment is recorded as done.
        if (appName.equals("") && strMenu.equals("")){
            rl_follow.setVisibility(View.VISIBLE);
            strImgName=getResources().getString(R.string.menu);
            // The 100 ms delay lets img_follow be measured first. drawCircledImage returns null
            // while its size is still zero.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_follow.setImageBitmap(drawCircledImage(img_menu));
                }
            },100);
        }else {
            rl_follow.setVisibility(View.GONE);
        }
        // Shows step 0 of the chosen design. The ipostion field is still 0 at this point.
        SetData(position,0);
        clickEvent();
    }
    // Registers all click listeners
    public void clickEvent() {

        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records whichever segment is in progress as finished in the preferences and in
                // memory, then hides the overlay. The "menus" segment writes the "menu" key.
                if (strSkip.equals("tools")){
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName="tattoo";
                    editor.commit();
                    rl_follow.setVisibility(View.GONE);
                }else if (strSkip.equals("menus")){
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu="menu";
                    editor.commit();
                    rl_follow.setVisibility(View.GONE);
                }
            }
        });

        img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stage 1 only hides the overlay. The next overlay comes from opening the main
                // menu, where the size button is highlighted while followStep is already 2.
                if (followStep == 1) {
                    rl_follow.setVisibility(View.GONE);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    followStep = 2;

                }else if (followStep == 2) {
                    // Stages 2 to 6 each highlight the next tool and caption it: eraser, colour,
                    // pencil, move, zoom.
                    strSkip="tools";
                    strImgName=getResources().getString(R.string.eraser);
                    img_follow.setImageBitmap(drawCircledImage(btn_rubber));
                    followStep = 3;

                } else if(followStep==3){
                    strSkip="tools";
                    strImgName=getResources().getString(R.string.color);
                    img_follow.setImageBitmap(drawCircledImage(btn_chooseColor));
                    followStep=4;

                } else if(followStep==4){
                    strSkip="tools";
                    strImgName=getResources().getString(R.string.pencil);
                    img_follow.setImageBitmap(drawCircledImage(btn_brush));
                    followStep=5;

                }else if(followStep==5){
                    strSkip="tools";
                    strImgName=getResources().getString(R.string.move);
                    img_follow.setImageBitmap(drawCircledImage(btn_move));
                    followStep=6;

                }else if(followStep==6){
                    strSkip="tools";
                    strImgName=getResources().getString(R.string.zoom);
                    img_follow.setImageBitmap(drawCircledImage(btn_zoom));
                    followStep=7;

                }else if(followStep==7){
                    // The last tools stage points at the side-menu button. It persists "appName"
                    // so the tools tour never restarts, and sets followStep to 1 so the next tap
                    // closes the overlay.
                    strSkip="tools";
                    strImgName=getResources().getString(R.string.more);
                    img_follow.setImageBitmap(drawCircledImage(btn_menu));
                    followStep=1;
                    isopen=true;
                    txt_skip.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName="tattoo";
                    editor.commit();

                }else if(followStep==8){
                    strSkip="menus";
                    strImgName=getResources().getString(R.string.save);
                    img_follow.setImageBitmap(drawCircledImage(img_save));
                    followStep=9;

                }else if(followStep==9){
                    strSkip="menus";
                    strImgName=getResources().getString(R.string.share);
                    img_follow.setImageBitmap(drawCircledImage(img_share));
                    followStep=10;

                } else if(followStep==10){
                    strSkip="menus";
                    strImgName=getResources().getString(R.string.chnage1);
                    // Stages 10 to 12 show the three hide-mode icons on img_change in turn, while
                    // highlighting the same toggle button each time.
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep=11;

                }else if(followStep==11){
                    strSkip="menus";
                    strImgName=getResources().getString(R.string.chnage2);
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep=12;

                }else if(followStep==12){
                    strSkip="menus";
                    strImgName=getResources().getString(R.string.chnage3);
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    // Finishes the side-menu tour by persisting "menu". followStep returns to 1,
                    // so the next tap hides the overlay.
                    followStep=1;
                    txt_skip.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu="menu";
                    editor.commit();
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the size slider together with its tap-catching backdrop.
                rl_slider.setVisibility(View.GONE);
                rl_tap.setVisibility(View.GONE);
            }
        });

        rl_hide_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts up from 0 to 1 to 2. Stage 2 sets it to -1, so the next click lands on 0
                // again. This gives the three states 0 (both layers), 1 (drawing only) and -1
                // (image only).
                imgCount++;
                if(imgCount==0){
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.VISIBLE);

                }else if(imgCount==1){
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    loadimage.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);

                }else if(imgCount==2){
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    imgCount=-1;
                }
            }
        });

        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("CheckButtonB",menuCount+"");

                // favState 1 means not yet a favourite, so this click inserts a row and switches
                // to the filled heart.
                if (favState == 1) {
                    myDbHelper = new SqliteHelper(Detail.this);
                    db = myDbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    try {
                        cv.put("title",Home.inform.get(position).getTitle());
                        // Stores the last step index, so a design with 5 step images saves 4.
                        cv.put("step",Home.inform.get(position).getStep_imgs().length-1);
                        cv.put("main_img",Home.inform.get(position).getMain_img());
                        // The design index is the key used by the favourite lookup and by the
                        // delete below.
                        cv.put("position",position);

                        db.insert("tattoo", null, cv);
                        myDbHelper.close();
                        btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                        favState = favState + 1;

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    myDbHelper = new SqliteHelper(Detail.this);
                    db = myDbHelper.getWritableDatabase();
                    // Removes every row for this design. Any rows the cursor yields are read the
                    // same way as in Favourites and appended to informFav.
                    cur = db.rawQuery("Delete from tattoo where position='" + position + "';", null);
                    Log.e("delete1", "Delete from tattoo where position="+position+" ;", null);
                    if (cur.getCount() != 0 && cur.moveToFirst()) {
                        do {
                            Favgetset getset = new Favgetset();
                            cur.getString(cur.getColumnIndex("id"));
                            Title = cur.getString(cur.getColumnIndex("title"));
                            step = cur.getString(cur.getColumnIndex("step"));
                            Log.d("viewdd",cur.getColumnIndex("step")+"");
                            iposition=cur.getString(cur.getColumnIndex("position"));
                            level = cur.getString(cur.getColumnIndex("level"));
                            main_image = cur.getString(cur.getColumnIndex("main_img"));
                            getset.setTitle(Title);
                            getset.setStep_imgs(step);
                            getset.setPosition(iposition);
                            getset.setLevel(level);
                            getset.setMain_img(main_image);

                            informFav.add(getset);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                    db.close();
                    myDbHelper.close();
                    btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    // Returns favState to 1, so the next click inserts again.
                    favState = favState - 1;
                    
                }
            }
        });

        //main menu
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // menuCount 1 means the tool menu is closed, so this branch opens it and flips the
                // arrow 180 degrees.
                if (menuCount == 1) {
                    view.animate().rotation(180).setDuration(500);
                    Animation menuUp = AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);
                    menuUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // View animations move only the drawn image. Re-applying the layout
                            // bounds after the slide keeps the menu's real position where it is
                            // shown.
                            ll_menu.layout(ll_menu.getLeft(), ll_menu.getTop(), ll_menu.getRight(), ll_menu.getBottom());
                            // An empty "appName" means the tools tour has not finished. The tour
                            // resumes at the size button, which is visible only now that the menu
                            // is open.
                            if (appName.equals("")){
                                strImgName=getResources().getString(R.string.size);
                                strSkip="tools";
                                txt_skip.setVisibility(View.VISIBLE);
                                rl_follow.setVisibility(View.VISIBLE);
                                img_follow.setImageBitmap(drawCircledImage(btn_size));
                            }else {
                                rl_follow.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_menu.startAnimation(menuUp);

                    // Undo and redo slide in from opposite sides, alongside the tool menu.
                    Animation rightMenuUp = AnimationUtils.loadAnimation(Detail.this, R.anim.rightside);
                    btn_undo.startAnimation(rightMenuUp);
                    btn_undo.layout(btn_undo.getLeft(), btn_undo.getTop(), btn_undo.getRight(), btn_undo.getBottom());
                    Animation leftMenuUp = AnimationUtils.loadAnimation(Detail.this, R.anim.leftside);
                    btn_redo.startAnimation(leftMenuUp);
                    btn_redo.layout(btn_redo.getLeft(), btn_redo.getTop(), btn_redo.getRight(), btn_redo.getBottom());
                    btn_undo.setVisibility(View.VISIBLE);
                    btn_redo.setVisibility(View.VISIBLE);
                    ll_menu.setVisibility(View.VISIBLE);
                    menuCount = menuCount + 1;
                } else {
                    // Closing mirrors the opening: the arrow rotates back and each view's bounds
                    // shrink to zero when its slide-out ends.
                    view.animate().rotation(0).setDuration(500);
                    Animation menuUp = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                    Animation undoleftMenuUp = AnimationUtils.loadAnimation(Detail.this, R.anim.hideleftanim);
                    Animation undorightMenuUp = AnimationUtils.loadAnimation(Detail.this, R.anim.hiderightanim);
                    menuUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_menu.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    undoleftMenuUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_undo.layout(0, 0, 0, 0);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    undorightMenuUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_redo.layout(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_menu.startAnimation(menuUp);
                    btn_undo.startAnimation(undoleftMenuUp);
                    btn_redo.startAnimation(undorightMenuUp);
                    btn_undo.setVisibility(View.GONE);
                    btn_redo.setVisibility(View.GONE);
                    ll_menu.setVisibility(View.GONE);
                    // Closing the tool menu also closes the size slider.
                    rl_slider.setVisibility(View.GONE);
                    menuCount = menuCount - 1;
                    // Both branches leave sideMenuCount at 1, matching the side menu that the code
                    // after this block always hides.
                    if (sideMenuCount==2){
                        sideMenuCount=sideMenuCount-1;
                    }else {
                        sideMenuCount = 1;
                    }
                }
                Animation menuUp = AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                menuUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sidemenu.layout(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ll_sidemenu.startAnimation(menuUp);
                // The side menu is hidden just before the check, so the else branch runs and the
                // side button's arrow turns back to 0 degrees.
                ll_sidemenu.setVisibility(View.GONE);
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);
                }
            }
        });

        //Brush Size
        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch toggles the size slider and then enforces the visibility of the
                // current imgCount state, so the chosen tool never changes the hide mode.
                if(imgCount==0){
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    // ifDraw set to true lets strokes reach the drawing layer again after move or
                    // zoom turned it off.
                    drawView.ifDraw=true;

                }else if(imgCount==1){
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw=true;

                }else if(imgCount==-1){
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    } else {
                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw=true;
                }
                // A new listener is set on every click and replaces the previous one. The dial's
                // progress becomes the brush size.
                npicker.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        npicker.setLabel(String.valueOf(progress));
                        number = progress;
                        brushhsize = number;
                        lastbrushsize = brushhsize;
                        // Sizes the preview dot in dp. For example, progress 20 on a screen of
                        // density 2.0 gives a 40 px square.
                        int dimensionInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastbrushsize, getResources().getDisplayMetrics());
                        img_point.getLayoutParams().height = dimensionInDp;
                        img_point.getLayoutParams().width = dimensionInDp;
                        img_point.requestLayout();
                        drawView.setBrushSize(lastbrushsize);
                    }
                });
            }
        });
        // Slider
        rl_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping outside the slider closes both the slider and this backdrop.
                rl_tap.setVisibility(View.GONE);
                rl_slider.setVisibility(View.GONE);
            }
        });
        //Rubber
        btn_rubber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imgCount==0){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }else if(imgCount==1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                }else  if(imgCount==-1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }
                // Turns on erase mode. The brush and colour buttons turn it off again with
                // onErase(false).
                drawView.onErase(true);
            }
        });

        //Brush Color
        btn_chooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(imgCount==0){
                    // Picking a colour leaves erase mode first, so the new colour paints instead
                    // of erasing.
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }else if(imgCount==1){
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                }else if(imgCount==-1){
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }
                // Opens the picker seeded with the current brush colour and keeps its id. The id
                // is saved in onSaveInstanceState and cleared in onDialogClosing.
                mDialogId = new ColorPickerDialog(Detail.this, mBackgroundColor,true).show();
                SetColorPickerListenerEvent.setListener(mDialogId, Detail.this);
            }
        });

        //Move Image
        btn_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(imgCount==0){
                    // In state 0 the drawing layer is hidden while moving. It is shown again in
                    // onTouch when the finger lifts.
                    drawView.setVisibility(View.GONE);
                    // ifDraw set to false stops the drawing layer from taking strokes while the
                    // image is being moved.
                    drawView.ifDraw=false;
                    rl_slider.setVisibility(View.GONE);
                    // DRAG makes onTouch translate the image by the finger offset from the
                    // touch-down point.
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);

                }else if(imgCount==1){
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw=false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                }else if(imgCount==-1){
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.ifDraw=false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                }
            }
        });
        // Brush
        btn_brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imgCount==0){
                    // Selects plain drawing: visibility follows imgCount, drawing is allowed and
                    // erase mode is switched off.
                    drawView.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw=true;
                    drawView.onErase(false);
                }else if(imgCount==1){
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw=true;
                    drawView.onErase(false);
                }else if(imgCount==-1){
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw=true;
                    drawView.onErase(false);
                }
            }
        });
        //Move Zoom
        btn_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(imgCount==0){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    // ZOOM makes onTouch scale by the ratio of finger spacings and rotate when
                    // three pointers are down.
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);

                }else if(imgCount==1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }else if(imgCount==-1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }
            }
        });

        /*************************left main menu button*********************************/
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sideMenuCount 1 means the side menu is closed, so this branch slides it down and
                // counts it as open.
                if (sideMenuCount==1){
                    Animation menuUp= AnimationUtils.loadAnimation(Detail.this,R.anim.downanim);
                    menuUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_sidemenu.layout(ll_sidemenu.getLeft(),ll_sidemenu.getTop(),ll_sidemenu.getRight(),ll_sidemenu.getBottom());
                            // An empty "menu" value means the side-menu tour has not run. It
                            // starts at the delete button and jumps followStep to 8, skipping the
                            // tools stages.
                            if (strMenu.equals("")){
                                isopen=true;
                                if (isopen) {
                                    strSkip="menus";
                                    strImgName=getResources().getString(R.string.delete);
                                    rl_follow.setVisibility(View.VISIBLE);
                                    txt_skip.setVisibility(View.VISIBLE);

                                    // Delayed so the just-shown side menu is laid out before its
                                    // delete button's screen position is read.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            img_follow.setImageBitmap(drawCircledImage(img_delete));
                                        }
                                    },100);

                                    followStep = 8;
                                }
                            }else{
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_sidemenu.startAnimation(menuUp);
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    sideMenuCount=sideMenuCount+1;
                }else{
                    Animation menuUp= AnimationUtils.loadAnimation(Detail.this,R.anim.upanim);
                    menuUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_sidemenu.layout(0, 0, 0, 0);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ll_sidemenu.startAnimation(menuUp);
                    ll_sidemenu.setVisibility(View.GONE);
                    sideMenuCount=sideMenuCount-1;
                }
                // Turns the side button's arrow to match the visibility just set in the branch
                // above.
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    view.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    view.animate().rotation(0).setDuration(500);
                }
            }
        });

        /*************************center main menu button*********************************/
        //undo
        btn_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewl) {
                // Undo and redo history live inside the drawing view. These buttons only forward
                // the request.
                drawView.onUndo();
            }
        });
        //redo
        btn_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewl) {
                drawView.onRedo();
            }
        });

        // Previous Btn
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back one step unless already at step 0. The counter shows index over last
                // index, for example "2/4" with five step images.
                if (datapage.get(position).getStep_imgs().length > 0 && ipostion >0){
                    ipostion=ipostion-1;
                    SetData(position,ipostion);
                    txt_step_count.setText(ipostion+"/"+(Home.inform.get(position).getStep_imgs().length-1));
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one step unless already at the last index, which is length minus
                // 1.
                if (datapage.get(position).getStep_imgs().length > 0 && ipostion <(datapage.get(position).getStep_imgs().length-1)){
                    ipostion=ipostion+1;
                    SetData(position,ipostion);
                    txt_step_count.setText(ipostion+"/"+(Home.inform.get(position).getStep_imgs().length-1));
                }
            }
        });

        /*****************************  SIDE MENU    ************************************************/
        //close side main menu
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same slide-out as the side button's closing branch, and it also lowers
                // sideMenuCount.
                Animation menuUp= AnimationUtils.loadAnimation(Detail.this,R.anim.upanim);
                menuUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sidemenu.layout(0, 0, 0, 0);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ll_sidemenu.startAnimation(menuUp);
                ll_sidemenu.setVisibility(View.GONE);
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);
                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);
                }
                sideMenuCount=sideMenuCount-1;
            }
        });

        //Delete Drawing
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //new drawing button
                AlertDialog.Builder newDialog = new AlertDialog.Builder(Detail.this);
                // Asks for confirmation, because startNew drops the current drawing.
                newDialog.setTitle("New drawing");
                newDialog.setMessage("Start new drawing (you will lose the current drawing)?");
                newDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        drawView.startNew(); dialog.dismiss();
                    }
                });
                newDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                newDialog.show();
            }
        });

        //Save Drawing
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission, this click only requests it and shows the failure toast.
                // The dialog opens on a later click once the permission is granted.
                int checkPermission = ActivityCompat.checkSelfPermission(Detail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Detail.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder saveDialog = new AlertDialog.Builder(Detail.this);
                    saveDialog.setTitle("Save drawing");
                    saveDialog.setMessage("Save drawing to device Gallery?");
                    saveDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //save drawing
                            gridbackg.setVisibility(View.GONE);
                            // The grid is hidden just before this, so the captured frame holds
                            // only the image and drawing, on a white background.
                            main_frame.setDrawingCacheEnabled(true);
                            main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                            // Copies the cached bitmap, so the saved image does not depend on the
                            // view's cache.
                            Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                            boolean saved = Detail.this.saveImageToExternalStorage(bitmap);
                            Toast.makeText(Detail.this, saved ? "Saved Successfully" : "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                            // Brings the grid back whether or not the save worked.
                            gridbackg.setVisibility(View.VISIBLE);
                        }
                    });
                    saveDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    saveDialog.show();
                } else {
                    Toast.makeText(Detail.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });
//Share drawing

        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //capture drawing
                    gridbackg.setVisibility(View.GONE);
                    // Captures the frame the same way as Save, with the grid hidden only while the
                    // bitmap is copied.
                    main_frame.setDrawingCacheEnabled(true);
                    main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                    Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                    gridbackg.setVisibility(View.VISIBLE);
                    // Uses the app's cache directory, which needs no storage permission. mkdirs
                    // does nothing when the folder already exists.
                    File cachePath = new File(Detail.this.getCacheDir(), "images");
                    cachePath.mkdirs(); // don't forget to make the directory
                    // A fixed file name, so each share replaces the previous file.
                    FileOutputStream stream = new FileOutputStream(cachePath + "/image.png"); // overwrites this image every time
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();

                    // The FileProvider authority comes from a string resource and must match the
                    // provider the app declares, or getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(Detail.this,getResources().getString(R.string.authority), new File(cachePath + "/image.png"));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // Lets the user pick the receiving app, which gets the image through the
                    // content URI.
                    startActivity(Intent.createChooser(shareIntent,"Share image using"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The ipostion parameter hides the field of the same name. The image index is read from
     * this.ipostion, which callers set first, so both always hold the same value. The position
     * parameter selects the design.
     */
    public void SetData(final int position, final int ipostion) {

        // FOR INSERTIAL ADS
        if (addcount==this.getResources().getInteger(R.integer.detail_adcount)){
            addcount=0;
            if(getResources().getString(R.string.insertialvisible).equals("yes")){
                // The same flag guards AdShow, so mInterstitialAd exists whenever this line runs.
                // An ad that has not loaded yet is skipped.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
        // The counter rises on every call and is checked before rising. With a threshold of 3,
        // calls 1 to 3 raise it to 3, call 4 shows the ad and resets it, and call 7 shows the next
        // one.
        addcount=addcount+1;

        // With an empty design list nothing is shown, but the ad counter above still advances.
        if (datapage.size() > 0) {
            names = datapage.get(position).getStep_imgs();
            txt_title.setText(Home.inform.get(position).getTitle());
            // Always starts the counter at "0/". The next and previous handlers overwrite it right
            // after calling here.
            txt_step_count.setText("0/"+(Home.inform.get(position).getStep_imgs().length-1));

            // the shown step comes from the current step field
            if(this.ipostion<names.length) {
                // Guards against a step index beyond this design's image array.
                String str = names[this.ipostion];
                // Drops a four-character extension, so a name like step3.png becomes the drawable
                // name step3. Names shorter than four characters cannot be used.
                String text = str.substring(0, str.length() - 4);
                String packageName = getPackageName();
                // Resolves the name to a drawable id in this package. getIdentifier returns 0 when
                // no drawable has that name.
                int res = getResources().getIdentifier(text, "drawable", packageName);
                Glide.with(this).load(res).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Fits each newly loaded step into the view. Returning false lets Glide
                        // still place the drawable into loadimage.
                        zoomOut(resource);
                        return false;
                    }
                }).into(loadimage);

            }
        }
    }

    /**
     * Builds a matrix that fits the whole drawable inside the view, keeping its aspect ratio and
     * centring it. For example, a 200x100 image in a 400x400 view is scaled by 2 to 400x200 and
     * shifted down 100 px.
     */
    private void zoomOut(Drawable drawable) {
        Matrix imgMatrix = new Matrix();
        float viewWidth = loadimage.getWidth();
        float viewHeight = loadimage.getHeight();
        float imgWidth = drawable.getIntrinsicWidth();
        float imgHeight = drawable.getIntrinsicHeight();
        RectF src = new RectF(0, 0, imgWidth, imgHeight);
        RectF dest = new RectF(0, 0, viewWidth, viewHeight);
        imgMatrix.setRectToRect(src, dest, Matrix.ScaleToFit.CENTER);
        // The image matrix takes effect only when the scale type is MATRIX, which onTouch sets.
        loadimage.setImageMatrix(imgMatrix);
        loadimage.requestLayout();
    }

    /**
     * Handles gestures on the step image according to mode and applies the result to the field
     * matrix after every event. Returning true keeps the rest of the gesture's events coming here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // MATRIX scale type is needed for setImageMatrix below to move or scale the image.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;
        view.setAdjustViewBounds(false);
        // The mask strips the pointer index bits, so a second finger's down and up events match
        // the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Snapshot of the transform at touch-down. All later moves are measured from this
                // state and from start.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                lastEvent = null; break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing of 10 px or less is ignored, which prevents a huge scale from dividing
                // by a near-zero distance.
                oldDist = spacing(event);
                if (oldDist > 10f) { savedMatrix.set(matrix);
                    midPoint(mid, event); }
                // Records the angle between the first two fingers as the baseline for rotation.
                lastEvent = new float[4]; lastEvent[0] = event.getX(0); lastEvent[1] = event.getX(1); lastEvent[2] = event.getY(0); lastEvent[3] = event.getY(1); lastRotation = rotation(event); break;
            // DRAG applies the total offset since touch-down to the snapshot. ZOOM scales the
            // snapshot by current over initial spacing around the finger midpoint, for example
            // 150/100 gives 1.5. With one finger, spacing returns 0, so no scale is applied.
            case MotionEvent.ACTION_MOVE: if (mode == DRAG) { matrix.set(savedMatrix); float dx = event.getX() - start.x; float dy = event.getY() - start.y; matrix.postTranslate(dx, dy); } else if (mode == ZOOM) { float newDist = spacing(event); if (newDist > 10f) { matrix.set(savedMatrix); scale = newDist / oldDist; matrix.postScale(scale, scale, mid.x, mid.y); }
                // Rotation needs three pointers down after a two-finger start. It turns by the
                // angle change between pointers 0 and 1, around the translation plus half the view
                // size times the x scale.
                if (lastEvent != null && event.getPointerCount() == 3) { newRot = rotation(event); float r = newRot - lastRotation; float[] values = new float[9]; matrix.getValues(values); float tx = values[2]; float ty = values[5]; float sx = values[0]; float xc = (view.getWidth() / 2) * sx; float yc = (view.getHeight() / 2) * sx; matrix.postRotate(r, tx + xc, ty + yc); }
            } break; case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP: mode = NONE;
                // Lifting any finger ends the gesture and resets mode to NONE. The drawing layer
                // comes back according to the current imgCount state.
                lastEvent = null; if (imgCount==0){
                          drawView.setVisibility(View.VISIBLE);
                }else if(imgCount==1){
                    drawView.setVisibility(View.VISIBLE);

                }else if(imgCount==-1){
                    drawView.setVisibility(View.GONE);
                } break; } view.setImageMatrix(matrix); return true; } /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Reading pointer 1 while only one finger is down throws, and the catch turns that into a
        // spacing of 0.
        try {
            float x = event.getX(0) - event.getX(1); float y = event.getY(0) - event.getY(1); return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * The midpoint of the first two pointers, used as the zoom pivot.
     */
    private void midPoint(PointF point, MotionEvent event) { float x = event.getX(0) + event.getX(1); float y = event.getY(0) + event.getY(1); point.set(x / 2, y / 2); }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, between -180 and 180. For
     * example, dx 0 and dy 100 gives 90.
     */
    private float rotation(MotionEvent event) { double delta_x = (event.getX(0) - event.getX(1)); double delta_y = (event.getY(0) - event.getY(1)); double radians = Math.atan2(delta_y, delta_x); return (float) Math.toDegrees(radians); }

    /**
     * Writes a PNG into a folder named after the app at the root of external storage, creating the
     * folder if needed. It returns compress's result, and any exception gives false.
     */
    public boolean saveImageToExternalStorage(Bitmap image) {
        String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/"; try {
            File dir = new File(fullPath); if (!dir.exists()) { dir.mkdirs(); }
            // A random UUID makes each file name new, so saves do not overwrite one another.
            String img_val = UUID.randomUUID().toString(); File fileWithinMyDir = new File(fullPath, "Editor" + img_val + ".png"); String filename = fileWithinMyDir.getAbsolutePath(); if (fileWithinMyDir.exists()) { fileWithinMyDir.delete(); }
            // The quality argument of 100 does not matter for PNG, which is lossless.
            fileWithinMyDir.createNewFile(); OutputStream out = new FileOutputStream(fileWithinMyDir); boolean saved = image.compress(Bitmap.CompressFormat.PNG, 100, out); galleryAddPic(filename); out.flush(); out.close(); return saved;
        } catch (Exception e) { return false; }
    }

    /**
     * Asks the media scanner to index the file, so it shows up in gallery apps.
     */
    private void galleryAddPic(String imgPath) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"); File f = new File(imgPath); Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri); this.sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the open picker id and the brush colour across recreation. onCreate reads them
        // back.
        super.onSaveInstanceState(outState); outState.putInt("mDialogId", mDialogId); outState.putInt("mBackgroundColor", mBackgroundColor);
    }

// Color Picker

    @Override
    public void onColorChanged(int i) {
        // Each colour change from the picker becomes the brush colour and the seed for the next
        // picker.
        mBackgroundColor = i; drawView.setPaintColor(mBackgroundColor);
    }

    @Override
    public void onDialogClosing() {
        // Resetting to -1 stops onCreate from re-linking a picker that has already closed.
        mDialogId = -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The save button checks the permission again on each tap, so a grant takes effect on the
        // next tap.
        int result = grantResults[0];

    }

    /*************************** Interstitial Ads *******************************************/
    public void AdShow() {
        // Ads load only when the insertialvisible string resource is "yes". Otherwise
        // mInterstitialAd stays null.
        if(getResources().getString(R.string.insertialvisible).equals("yes")) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Loads a fresh ad after one is closed or fails to load, so one is ready when
                    // SetData's counter next reaches the threshold.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }


    /**
     * Builds the tour overlay: a bitmap the size of img_follow, filled with translucent black,
     * with a clear circle over the target view. It also updates the caption to strImgName.
     */
    Bitmap drawCircledImage(View v){
        int width = img_follow.getWidth();
        int height= img_follow.getHeight();
        // Returns null while img_follow has not been measured, which is why the first call is
        // delayed.
        if(width<1||height<1) return null;
        Bitmap bitMap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitMap);
        Paint paint = new Paint();
        // The 0x99 alpha darkens the screen while leaving it partly visible.
        paint.setColor(Color.parseColor("#99000000"));
        RectF rect = new RectF(img_follow.getLeft(),img_follow.getTop(),img_follow.getRight(),img_follow.getBottom());
        canvas.drawRect(rect,paint);
        paint.setColor(Color.TRANSPARENT);
        // CLEAR mode erases pixels instead of painting, which cuts the hole in the dark layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float radius = v.getWidth()/2;
        int coordsImage[] = new int[2];
        v.getLocationOnScreen(coordsImage);
        // The circle is centred on the target's on-screen position, with a radius of half the
        // target's width.
        canvas.drawCircle(coordsImage[0]+v.getWidth()/2,coordsImage[1]+v.getHeight()/2,radius,paint);
        // Sets the caption here, so it always changes together with the highlighted view.
        txt_select.setText(strImgName);
        return bitMap;
    }
    /**
     * Background lookup of favourite rows for the current design. Its result is read only in
     * onPostExecute on the main thread, which sets the heart icon and favState.
     */
    private class Favourites extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(String... params) {
            // Clearing first means each run reflects only the current query, not rows left over
            // from earlier runs.
            informFav.clear();
            myDbHelper = new SqliteHelper(Detail.this);
            db = myDbHelper.getReadableDatabase();
            try {
                // Matches rows by the stored design index, the same key the favourite button
                // inserts and deletes by.
                cur = db.rawQuery("select * from tattoo where position='" + position + "';", null);
                Log.d("SIZWA",cur.getCount()+"");
                if (cur.getCount() != 0 && cur.moveToFirst()) {
                    do {
                        Favgetset getset = new Favgetset();
                        cur.getString(cur.getColumnIndex("id"));
                        Title = cur.getString(cur.getColumnIndex("title"));
                        step = cur.getString(cur.getColumnIndex("step"));
                        Log.d("viewdd",cur.getColumnIndex("step")+"");
                        iposition=cur.getString(cur.getColumnIndex("position"));
                        level = cur.getString(cur.getColumnIndex("level"));
                        main_image = cur.getString(cur.getColumnIndex("main_img"));
                        getset.setTitle(Title);
                        getset.setStep_imgs(step);
                        getset.setPosition(iposition);
                        getset.setLevel(level);
                        getset.setMain_img(main_image);
                        informFav.add(getset);
                    } while (cur.moveToNext());
                }
                // Closing happens inside the try, so an exception skips it and leaves informFav
                // holding only the rows read so far.
                cur.close();
                db.close();
                myDbHelper.close();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.d("CheckB",menuCount+"");
            // No rows means not a favourite: state 1 and the outline heart. Any rows mean state 2
            // and the filled heart.
            if (informFav.size() == 0) {
                btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                favState = 1;
            } else {
                btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                favState = 2;
            }
        }
    }
}
