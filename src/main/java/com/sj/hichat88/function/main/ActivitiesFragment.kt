package com.sj.hichat88.function.main

import android.text.TextUtils
import app.chat.network.ResultObserver
import app.util.SpUtils
import app.util.ToastUtils
import com.evnetor.baseframe.network.bean.BaseResult
import com.evnetor.baseframe.network.bean.TDataBean
import com.evnetor.baseframe.network.bean.TPageList
import com.sj.hichat88.bean.VIPBean
import com.sj.hichat88.bean.news.MultiItemNewsBean

class ActivitiesFragment {
	/**
	 * Each tier holds eight entries whose positions match PerkTitleTexts and the three eight-id
	 * arrays, e.g. index 4 pairs "商城折扣" with "95折" in tier 1.
	 */
	internal object RechargeTier1Texts : Function0<Array<String>> {
		override fun invoke(): Array<String> {
			return arrayOf("2000", "5888", "1000", "5%", "95折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
		}
	}

	internal object RechargeTier2Texts : Function0<Array<String>> {
		override fun invoke(): Array<String> {
			return arrayOf("5000", "8888", "1000", "5%", "9折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
		}
	}

	internal object RechargeTier3Texts : Function0<Array<String>> {
		override fun invoke(): Array<String> {
			return arrayOf("8000", "15888", "1000", "5%", "88折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
		}
	}

	internal object RechargeTier4Texts : Function0<Array<String>> {
		override fun invoke(): Array<String> {
			return arrayOf("10000", "58888", "1000", "10%", "85折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
		}
	}

	internal object RechargeTier5Texts : Function0<Array<String>> {
		override fun invoke(): Array<String> {
			return arrayOf("20000", "88888", "1000", "15%", "8折", "vip免费抽奖一次", "vip客服服务", "大神专属推单")
		}
	}

	// drawable resource ids
	internal object ItemIconIds : Function0<IntArray> {
		/**
		 * Eight ids in perk order; reordering breaks the match with PerkTitleTexts.
		 */
		override fun invoke(): IntArray {
			return intArrayOf(2131230883, 2131230882, 2131230881, 2131230876,
					2131230877, 2131230878, 2131230879, 2131230880)
		}
	}

	// drawable resource ids
	internal object ItemBackgroundIds : Function0<IntArray> {
		override fun invoke(): IntArray {
			return intArrayOf(2131231076, 2131231077, 2131231078, 2131231079,
					2131231080, 2131231081, 2131231082, 2131231083)
		}
	}

	internal object PerkTitleTexts : Function0<Array<String>> {
		override fun invoke(): Array<String> {
			return arrayOf("等级钻石", "生日钻石", "节日钻石", "钻石加成", "商城折扣", "每日登入获得", "vip客服", "专属推单")
		}
	}

	// drawable resource ids
	internal object ItemBadgeIds : Function0<IntArray> {
		override fun invoke(): IntArray {
			return intArrayOf(2131231068, 2131231069, 2131231070, 2131231071,
					2131231072, 2131231073, 2131231074, 2131231075)
		}
	}

	/**
	 * Recomputes membership from deposit.thisLevel, loads activities for that state, then persists
	 * the flag.
	 */
	inner class VipInfoObserver(view: ActivitiesFragment) : ResultObserver<TDataBean<VIPBean>>(view, false) {
		override fun onSucceed(result: TDataBean<VIPBean>) {
			val activitiesFragment = this@ActivitiesFragment
			activitiesFragment.mRefreshLayout.p()
			// Reset first, so a missing, empty or zero level leaves the user a non-member.
			activitiesFragment?.isJoinClub = false
			if (result.data != null) {
				if (result!!.data.deposit != null) {
					if (result!!.data.deposit.thisLevel != null && !TextUtils.isEmpty(result!!.data.deposit.thisLevel)) {
						// thisLevel must parse as an integer; "3" makes the user a level-3 member,
						// "0" does not.
						val level = result!!.data.deposit.thisLevel.toInt()
						if (level > 0) {
							activitiesFragment?.isJoinClub = true
							activitiesFragment?.setVipLevel(result!!.data.deposit.thisLevel.toInt())
						}
					}
					activitiesFragment?.setVipInfo(result!!.data)
				}
			}

			activitiesFragment.requestActivities(result.data.deposit.thisLevel.toInt() > 0)
			// Saved after the recomputation above, so the stored flag matches this response.
			SpUtils.putBoolean2("isJoinClub", activitiesFragment.isJoinClub)
		}
	}

	/**
	 * mIsVip is stamped onto every item before the list reaches the adapter.
	 */
	inner class NewsListObserver internal constructor(view: ActivitiesFragment, private val mIsVip: Boolean) : ResultObserver<TPageList<MultiItemNewsBean>>(view, true) {

		override fun onSucceed(result: TPageList<MultiItemNewsBean>?) {
			val activitiesFragment = this@ActivitiesFragment
			if (result!!.data != null) {
				for (bean in result.data.list) {
					bean.setIsVip(mIsVip)
				}
				// An empty list takes the same path as absent data: the list is cleared and a
				// fixed layout id is set.
				if (result.data.list != null && result.data.list.size > 0) {
					if (activitiesFragment.getPage() == 1) {
						activitiesFragment.getNewsAdapter().n0(result.data.list)
					} else {
						activitiesFragment.getNewsAdapter().g(result.data.list)
					}
				} else {
					activitiesFragment.getNewsAdapter().n0(null)
					activitiesFragment.getNewsAdapter().j0(2131493274)
				}
			} else {
				activitiesFragment.getNewsAdapter().n0(null)
				activitiesFragment.getNewsAdapter().j0(2131493274)
			}
		}
	}

	inner class DismissDialogObserver(view: ActivitiesFragment) : ResultObserver<TDataBean<BaseResult>>(view, false) {
		override fun onSucceed(result: TDataBean<BaseResult>) {
			// dialog must be non-null by the time this succeeds, or the !! throws.
			this@ActivitiesFragment.dialog!!.dismiss()
			ToastUtils.postShowToast(result.msg.toString())
		}
	}

}
