package com.px.cloud.db.vip;

import com.chen.util.StringTool;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;

public class VipSearcher {
	private final static String TAG = "VipSearcher";

	/**
	 * 会员校验
	 * @param vip 会员
	 * @param nameFilter 名称过滤
	 * @param filterOption 过滤选项
	 * @param state 状态
	 * @param pwd 密码
	 * @param checkPwd 校验
	 * @return 是否满足记录
	 */
	private static boolean checkVip(Vip vip, String nameFilter, int state, String pwd,
                                    int filterOption, boolean checkPwd) {
		// Null entries never match. An empty filter skips name matching, state -1 accepts any
		// state, and the password is compared only when the request supplied one.
		if (vip != null
				&& (!StringTool.isNotEmpty(nameFilter) || checkFilter(vip, nameFilter, filterOption))
				&& (state == -1 || vip.getState() == state)
				&& (!checkPwd || pwd.equals(vip.getPwd()))) {
			return true;
		}
		return false;
	}

	/**
	 * 会员搜索
	 * @param arg 会员搜索参数
	 * @param vips 会员数据
	 * @return 满足搜索的会员
	 */
	public static CloudSearchVipRet loadVipData(CloudSearchVipArg arg, Vip[] vips) {
		CloudSearchVipRet ret = new CloudSearchVipRet();
		List<Vip> datas = new ArrayList<Vip>();
		// Paging by match index: only matches numbered start to end-1 are kept. For example, start
		// 10 and size 5 keeps matches 10 to 14, counting from 0.
		int start = arg.getStart(), size = arg.getSize(), end = start + size, total = 0;
		if (vips != null) {
			String nameFilter = arg.getFilter();
			int state = arg.getState();
			//校验会员密码
			boolean checkPwd = StringTool.isNotEmpty(arg.getPassword());
			for (int i = 0; i < vips.length; i++) {
				Vip vip = vips[i];
				if (checkVip(vip, nameFilter, state, arg.getPassword(), arg.getFilterOption(), checkPwd)) {
					// The loop keeps going after the page fills, so total counts every match.
					if (total >= start && total < end) {
						datas.add(vip);
					}
					total++;
				}
			}
		}
		ret.setSuccess(true);
		ret.setTotal(total);
		ret.setStart(start);
		// Size is the number actually returned and can be below the requested size on the last
		// page.
		ret.setSize(datas.size());
		ret.setVips(datas.toArray(new Vip[datas.size()]));
		return ret;
	}

	/**
	 * 过滤选项
	 * bit 8: 精确匹配, bit 1: 会员号, bit 4: 姓名, bit 2: 电话
	 * @param vip 会员
	 * @param nameFilter 名称过滤
	 * @param filterOption 过滤选项
	 * @return 是否满足过滤选项
	 */
	private static boolean checkFilter(Vip vip, String nameFilter, int filterOption) {
		boolean ret = true;
		// Bit 8 selects equality, otherwise substring matching. A vip passes if any selected field
		// matches. If none of bits 1, 2 and 4 is set, nothing passes; for example, 9 means exact
		// id only.
		if ((filterOption & 8) > 0) {
			if ((((filterOption & 1) <= 0 || !vip.getId().equals(nameFilter))
					&& ((filterOption & 4) <= 0 || !vip.getName().equals(nameFilter))
					&& ((filterOption & 2) <= 0 || !vip.getPhone().equals(nameFilter)))
			) {
				ret = false;
			}
		} else if ((((filterOption & 1) <= 0 || !vip.getId().contains(nameFilter))
				&& ((filterOption & 4) <= 0 || !vip.getName().contains(nameFilter))
				&& ((filterOption & 2) <= 0 || !vip.getPhone().contains(nameFilter)))
		) {
			ret = false;
		}
		return ret;
	}
}
