/*
 * Bottom tab bar that inflates a radio group of five tabs with Lottie icons and switches fragments
 * inside a host container. setupTabs stores the callback, installs the checked-change listener,
 * then checks the first tab, which triggers the first switch. On each change the listener builds
 * one transaction: it hides every created fragment, updates the icons, maps the button id to a
 * slot index, then adds or shows that slot's fragment, notifies the callback and commits.
 * Fragments are created lazily through the callback and kept in a five-slot list. Views are looked
 * up once through a small cache.
 */
package com.evnetor.baseframe.view.maintab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RadioGroup.OnCheckedChangeListener
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.airbnb.lottie.LottieAnimationView
import com.evnetor.baseframe.R
import com.evnetor.baseframe.base.activity.BaseActivity
import com.evnetor.baseframe.base.fragment.LazyBaseFragment

import app.util.DeviceUtils
import app.util.LogUtils

class MainActivityTabView : LinearLayout {
    private lateinit var radioGroup: RadioGroup
    private lateinit var rbIndex: RadioButton
    private lateinit var rbExchange: RadioButton
    private lateinit var rbMain: RadioButton
    private lateinit var rbDiscounts: RadioButton
    private lateinit var rbComment: RadioButton
    lateinit var lavIndex: LottieAnimationView
    lateinit var lavExchange: LottieAnimationView
    lateinit var lavMain: LottieAnimationView
    lateinit var lavDiscounts: LottieAnimationView
    lateinit var lavComment: LottieAnimationView

    lateinit var pointConversation: TextView
    lateinit var pointFriend: TextView
    lateinit var pointGroup: TextView
    /**
     * Holds the checked RadioButton id, not a slot index; it starts at 0, which no generated view
     * id equals, so the first check is never skipped as a repeat.
     */
    var currentFragmentId = 0
    /**
     * Five slots indexed like tabIds; a slot stays null until its tab is first shown.
     */
    lateinit var fragments: MutableList<LazyBaseFragment?>
    var mainActivityAction: MainActivityAction? = null
    /**
     * Maps slot index to RadioButton id; slot 3 is rb_comment and slot 4 is rb_discounts, matching
     * the listener's mapping.
     */
    lateinit var tabIds: Array<Int>

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Supplies fragments on demand, is told which slot became active, and provides the activity
     * passed to DeviceUtils on each switch.
     */
    interface MainActivityAction {
        fun createFragment(index: Int): LazyBaseFragment?
        fun selectTab(index: Int)
        val activity2: BaseActivity?
    }

    fun showFragment(
        mainactivityContainerRes: Int,
        index: Int,
        transaction: FragmentTransaction
    ) {
        // For an empty slot the fragment is created through the callback, which must return
        // non-null here, and is added with its simple class name as tag; that tag is what
        // removeFragments looks up.
        if (fragments[index] == null) {
            fragments[index] = mainActivityAction?.createFragment(index)
            transaction.add(
                mainactivityContainerRes,
                fragments[index]!!, fragments[index]!!.javaClass.simpleName
            )
            LogUtils.logInfo("name:" + fragments[index]!!.javaClass.simpleName)
        } else {
            // An already-created fragment is only shown again, so it keeps its state and is not
            // added twice.
            transaction.show(fragments[index]!!)
        }
    }

    /**
     * Hides every fragment created so far in the caller's transaction; the caller then shows one,
     * so only that one is visible after commit.
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        for (fragment: Fragment? in fragments) {
            if (fragment != null) {
                transaction.hide(fragment)
            }
        }
    }


    /**
     * Checking the button fires the listener from setupTabs; for example, index 3 checks
     * rb_comment and shows slot 3.
     */
    fun checkTab(index: Int) {
        radioGroup.check(tabIds[index])
    }

    /**
     * Removes the fragments whose tags are listed, skipping tags that are not found, in one
     * transaction that may commit even after state is saved.
     */
    fun removeFragments(fragmentManagerOutSide: FragmentManager, names: Array<String>) {
        val transaction = fragmentManagerOutSide.beginTransaction()
        for (tag in names) {
            val fragment = fragmentManagerOutSide.findFragmentByTag(tag)
            if (fragment != null) {
                transaction.remove(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Runs from every constructor, so the child views, the slot list and tabIds exist before any
     * other method is called.
     */
    fun initView() {
        inflate(context, R.layout.main_tabview, this)
        radioGroup = findCachedView(R.id.rg_tab) as RadioGroup
        rbIndex = findCachedView(R.id.rb_index) as RadioButton
        rbExchange = findCachedView(R.id.rb_exchange) as RadioButton
        rbMain = findCachedView(R.id.rb_main) as RadioButton
        rbDiscounts = findCachedView(R.id.rb_discounts) as RadioButton
        rbComment = findCachedView(R.id.rb_comment) as RadioButton
        lavIndex = findCachedView(R.id.lav_index) as LottieAnimationView
        lavExchange = findCachedView(R.id.lav_exchange) as LottieAnimationView
        lavMain = findCachedView(R.id.lav_main) as LottieAnimationView
        lavDiscounts = findCachedView(R.id.lav_discounts) as LottieAnimationView
        lavComment = findCachedView(R.id.lav_comment) as LottieAnimationView
        pointConversation = findCachedView(R.id.tv_conversation_point) as TextView
        pointFriend = findCachedView(R.id.tv_friend_point) as TextView
        pointGroup = findCachedView(R.id.tv_group_point) as TextView
        fragments = ArrayList()
        for (i in 0..4) {
            fragments.add(null)
        }
        tabIds = arrayOf(
            R.id.rb_index, R.id.rb_exchange, R.id.rb_main, R.id.rb_comment
            , R.id.rb_discounts
        )
    }

    fun setupTabs(
        fragmentManagerOutSide: FragmentManager, containerId: Int,
        action: MainActivityAction
    ) {
        this.mainActivityAction = action
        // The listener is set before the initial check below, so that check already goes through
        // it.
        radioGroup.setOnCheckedChangeListener(OnCheckedChangeListener { group, checkedId ->
            if (checkedId == currentFragmentId) return@OnCheckedChangeListener
            val fragmentTransaction = fragmentManagerOutSide.beginTransaction()
            //隐藏其他Fragment
            hideAllFragments(fragmentTransaction)
            val index: Int
            setLottieBgChange(checkedId);
            //判断哪一个
            index = if (checkedId == R.id.rb_index) {
                0
            } else if (checkedId == R.id.rb_exchange) {
                1
            } else if (checkedId == R.id.rb_main) {
                2
            } else if (checkedId == R.id.rb_discounts) {
                4
            } else if (checkedId == R.id.rb_comment) {
                3
            } else {
                0
            }

            showFragment(containerId, index, fragmentTransaction)
            DeviceUtils.setStatusBarDarkFont(this@MainActivityTabView.mainActivityAction!!.activity2, false)
            this@MainActivityTabView.mainActivityAction?.selectTab(index)
            // Recorded only after the switch, so the early return above compares against the tab
            // that is actually shown.
            currentFragmentId = checkedId
            // The hide, add or show steps all take effect together in this commit.
            fragmentTransaction.commitAllowingStateLoss()
        })
        // Checking the first tab runs the listener at once, so slot 0 is created and shown and
        // selectTab(0) is called.
        radioGroup.check(R.id.rb_index)
    }

    /**
     * Resets all five icons to their unselected image, then sets the selected image for the
     * checked tab; an unmatched id leaves all five unselected.
     */
    fun setLottieBgChange(checkedId: Int) {
        lavIndex.setImageResource(R.mipmap.bottom_conversation_gray);
        lavExchange.setImageResource(R.mipmap.bottom_discount_normal);
        lavMain.setImageResource(R.mipmap.bottom_home_gray);
        lavDiscounts.setImageResource(R.mipmap.bottom_discounts_gray);
        lavComment.setImageResource(R.mipmap.bottom_comment_gray);

        if (checkedId == R.id.rb_index) {
            lavIndex.setImageResource(R.mipmap.bottom_conversation_blue);
        } else if (checkedId == R.id.rb_exchange) {
            lavExchange.setImageResource(R.mipmap.bottom_discount_selected);
        } else if (checkedId == R.id.rb_main) {
            lavMain.setImageResource(R.mipmap.bottom_home_blue);
        } else if (checkedId == R.id.rb_discounts) {
            lavDiscounts.setImageResource(R.mipmap.bottom_discounts_blue);
        } else if (checkedId == R.id.rb_comment) {
            lavComment.setImageResource(R.mipmap.bottom_comment_blue);
        }
    }

    /**
     * Declared after initView but initialized before it runs, because property initializers
     * execute before a secondary constructor's body.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Only found views are cached; a missing id returns null and is searched again on the next
     * call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }
}
