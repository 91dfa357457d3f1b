/*
 * Shows a picker of country calling codes and returns the chosen one to the Activity that opened
 * it. The list comes from CountryCodePresenter through showSortedContacts; typing in the search
 * box reloads either the full list or a filtered one. Rows are grouped under a letter header, and
 * the row whose code equals the saved "country_code" preference shows a check icon. A tap saves
 * the code and name to SpUtils, sets them as RESULT_OK extras and finishes, so the caller receives
 * them in onActivityResult with request code 1000.
 */
package com.sj.hichat88.function.login.countrycode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import app.contacts.ContactsSortView
import app.intent.IntentKeys
import app.util.DeviceUtils
import app.util.SpUtils
import com.evnetor.baseframe.base.MVPBaseListActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sj.hichat88.R
import com.sj.hichat88.bean.SortModel
import java.util.Locale

class CountryCodeActivity :
    MVPBaseListActivity<ContactsSortView, CountryCodePresenter, SortModel>(), ContactsSortView {

    /**
     * Set in setAdapter before any row can be bound; convert reads it to decide which row shows
     * the check icon.
     */
    lateinit var selectedCode : String

    companion object Launcher {
        fun start(context: Activity) {
            // Request code 1000 is what the caller must match in onActivityResult to read the
            // countryCode and countryName extras.
            context.startActivityForResult(
                Intent(context, CountryCodeActivity::class.java),
                1000
            );
        }
    }

    override fun showSortedContacts(data: List<SortModel>) {
        adapter.setList(data)
    }

    override fun initListData() {
        mPresenter.loadCountries()
    }

    override fun initOtherUi() {
        titleBar.setTitle("您的国家").setBackIcon(R.mipmap.ic_back)
            .setTitleColor(DeviceUtils.getColor(R.color.base_333333)).setBackgroundColorRes(R.color.base_f0f0f0)
        findViewById<TextView>(R.id.etSearchCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The whole field is read on each change: an empty box restores the full list,
            // anything else filters by country name.
            override fun afterTextChanged(s: Editable?) {
                val key = findViewById<TextView>(R.id.etSearchCode).text.toString()
                if (TextUtils.isEmpty(key)) {
                    mPresenter.loadCountries()
                } else {
                    mPresenter.searchCountries(key)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsLoadTitleBar(true)
        setStateBarBaseColor(R.color.base_f0f0f0)
        DeviceUtils.setStatusBarDarkFont(this, true)
    }

    override fun loadMoreData() {

    }

    override fun onRefreshData() {

    }

    /**
     * Paging and pull-to-refresh are both off, since the whole list is produced locally in one
     * call.
     */
    override fun isOpenLoadMore(): Boolean {
       return false
    }

    override fun isOpenRefresh(): Boolean {
        return false
    }

    override fun getLayoutResouse(): Int {
        return R.layout.activity_country_code
    }

    override fun setAdapter(): BaseQuickAdapter<*, *> {
        // With no saved code the picker marks and saves "+86", so the check icon shows on that row
        // the first time.
        selectedCode = SpUtils.getString("country_code","")
        if (TextUtils.isEmpty(selectedCode)){
            selectedCode = "+86"
            SpUtils.putString("country_code",selectedCode)
        }
        adapter = object : BaseQuickAdapter<SortModel, BaseViewHolder>(R.layout.adapter_sort_list,null) {
            override fun convert(holder: BaseViewHolder, item: SortModel) {
                //当前位置的字母
                val section = item.sortLetters[0].code
                //判断当前位置是否是该分组的起始位置
                if (holder.adapterPosition == getPositionForSection(section)) {
                    holder.setVisible(R.id.tvLetter, true)
                    holder.setText(R.id.tvLetter, item.sortLetters)
                } else {
                    // Gone rather than invisible, so rows without a header take no space for it.
                    holder.setGone(R.id.tvLetter, true)
                }
                holder.setText(R.id.titleText, item.name)
                holder.setText(R.id.tvCode, item.code)

                if (selectedCode == item.code){
                    holder.setVisible(R.id.icon_selected,true)
                }else{
                    holder.setVisible(R.id.icon_selected,false)
                }
            }
            // Scans from the top for the first row whose uppercased first sort letter equals
            // section, and returns -1 when none matches.
            fun getPositionForSection(section: Int): Int {
                for (i in data.indices) {
                    val sortStr = data[i].sortLetters
                    val firstChar = sortStr.uppercase(Locale.getDefault())
                    if (firstChar[0].code == section) {
                        return i
                    }
                }
                return -1
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            SpUtils.putString("country_code",adapter.data[position].code)
            SpUtils.putString("country_name",adapter.data[position].name)
            val intent = Intent()
            intent.putExtra(IntentKeys.countryCode,adapter.data[position].code)
            intent.putExtra(IntentKeys.countryName,adapter.data[position].name)
            setResult(RESULT_OK,intent)
            finish()
        }

        return adapter
    }
}
