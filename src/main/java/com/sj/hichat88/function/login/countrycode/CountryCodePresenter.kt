/*
 * Builds the country-code list for the picker from six fixed entries, with names from string
 * resources and codes such as "+86". Each entry becomes a SortModel whose sortLetters is the
 * uppercase first letter of the name's pinyin, or "#" when that is not A to Z. loadCountries sorts
 * all entries and searchCountries sorts only names containing the search text, using
 * CountryComparator, then both push the list to the view through showSortedContacts.
 */
package com.sj.hichat88.function.login.countrycode

import app.chat.util.PinyinHelper
import app.contacts.ContactsSortView
import app.util.DeviceUtils
import com.evnetor.baseframe.base.BasePresenterImpl
import com.sj.hichat88.R
import com.sj.hichat88.bean.CountryInfo
import com.sj.hichat88.bean.SortModel
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class CountryCodePresenter: BasePresenterImpl<ContactsSortView>() {
    /**
     * One stateless comparator instance is shared by both load paths.
     */
    private val comparator = CountryComparator()

    /**
     * 为RecyclerView填充数据
     */
    private fun toSortModels(date: List<CountryInfo>): List<SortModel> {
        val mSortList: MutableList<SortModel> = ArrayList()
        for (item in date) {
            val model = SortModel()
            model.name = item.country
            model.code = item.code
            //汉字转换成拼音
            val sortString = PinyinHelper.getInstance().toPinyin(item.country)
            // toPinyin must return a non-empty string; substring(0, 1) throws on an empty one.
            var sortLetters = sortString.substring(0, 1)
            //正则表达式，判断首字母是否是英文字母
            sortLetters = sortLetters.uppercase(Locale.getDefault())
            // Letters outside A to Z, such as a digit or a symbol, are grouped under "#".
            if (sortLetters.matches("[A-Z]".toRegex())) {
                sortLetters = sortLetters.uppercase(Locale.getDefault())
                model.sortLetters = sortLetters
            } else {
                model.sortLetters = "#"
            }
            mSortList.add(model)
        }
        return mSortList
    }

    /**
     * Matches with String.contains, which is case-sensitive and looks at the localized name only,
     * not the code or the pinyin.
     */
    private fun filterToSortModels(flag: String, date: List<CountryInfo>): List<SortModel> {
        val mSortList: MutableList<SortModel> = ArrayList()
        for (item in date) {
            val name = item.country
            if (name.contains(flag)) {
                val model = SortModel()
                model.name = item.country
                model.code = item.code
                //汉字转换成拼音
                val sortString = PinyinHelper.getInstance().toPinyin(item.country)
                var sortLetters = sortString.substring(0, 1)
                //正则表达式，判断首字母是否是英文字母
                sortLetters = sortLetters.uppercase(Locale.getDefault())
                if (sortLetters.matches("[A-Z]".toRegex())) {
                    sortLetters = sortLetters.uppercase(Locale.getDefault())
                    model.sortLetters = sortLetters
                } else {
                    model.sortLetters = "#"
                }
                mSortList.add(model)
            }
        }
        return mSortList
    }

    /**
     * Puts "@" first and "#" last and orders everything else by letter. For example, "#" against
     * "A" returns 1, so "#" sorts after "A", while "M" against "C" compares the strings and puts
     * "C" first.
     */
    class CountryComparator : Comparator<SortModel> {
        override fun compare(o1: SortModel, o2: SortModel): Int {
            val val1 = if ("@" == o1.sortLetters || "#" == o2.sortLetters) {
                -1
            } else if ("#" == o1.sortLetters || "@" == o2.sortLetters) {
                1
            } else {
                (o1.sortLetters)!!.compareTo(o2.sortLetters!!)
            }
            return val1
        }
    }

    fun loadCountries() {
        val data = ArrayList<CountryInfo>()
        val code = "+86"
        // Names come from string resources, so their sort letters depend on the current locale's
        // text, while the codes are fixed.
        data.add(CountryInfo(DeviceUtils.getString(R.string.chinese),code))
        data.add(CountryInfo(DeviceUtils.getString(R.string.taiwan),"+886"))
        data.add(CountryInfo(DeviceUtils.getString(R.string.xianggang),"+852"))
        data.add(CountryInfo(DeviceUtils.getString(R.string.philippines),"+63"))
        data.add(CountryInfo(DeviceUtils.getString(R.string.malaysia),"+60"))
        data.add(CountryInfo(DeviceUtils.getString(R.string.cambodia),"+855"))
        val datas = toSortModels(data)
        Collections.sort(datas, comparator)
        mView.showSortedContacts(datas)
    }

    fun searchCountries(word: String) {
        val data = ArrayList<CountryInfo>()
        val code = "+86"
        data.add(CountryInfo(DeviceUtils.getString(R.string.chinese),code))
        data.add(CountryInfo(DeviceUtils.getString(R.string.taiwan),"+886"))
        data.add(CountryInfo(DeviceUtils.getString(R.string.xianggang),"+852"))
        data.add(CountryInfo(DeviceUtils.getString(R.string.philippines),"+63"))
        data.add(CountryInfo(DeviceUtils.getString(R.string.malaysia),"+60"))
        data.add(CountryInfo(DeviceUtils.getString(R.string.cambodia),"+855"))
        // An empty word would match every name, but the activity sends empty input to
        // loadCountries instead.
        val datas = filterToSortModels(word, data)
        Collections.sort(datas, comparator)
        mView.showSortedContacts(datas)
    }
}
