/*
 * Binds one MyShieldNext to a row. It hides one view when companyNature is null or blank, fills
 * the text fields and shows the switch image for the shield flag. It then attaches a click
 * listener that carries this item and its position.
 */
package com.pellemex.yingba.my.activity

import android.view.View
import com.app.common.adapter.util.ViewHolder
import com.pellemex.yingba.R
import com.pellemex.yingba.my.bean.MyShieldNext

class ShieldNextAdapterBinder(val shieldActivity: ShieldNextActivity) : Function4<ViewHolder, MyShieldNext, Int, List<*>?, Unit> {
    override fun invoke(holder: ViewHolder, t: MyShieldNext, position: Int, payloads: List<*>?) {

        if (t.companyNature==null||t.companyNature!!.isBlank()) {
            holder.getView(R.id.viewMyShieldRvOne).visibility = View.GONE
        } else{
            holder.getView(R.id.viewMyShieldRvOne).visibility = View.VISIBLE
        }
        holder.setText(R.id.tvMyShieldRvCompany, t.name)
        holder.setText(R.id.tvMyShieldRvNature, t.companyNature)
        holder.setText(R.id.tvMyShieldRvCompanySize, t.companyScale)
        holder.setText(R.id.tvMyShieldRvIndustry, t.industyName)

        // Only 0 shows the closed switch; any other value shows it open.
        if (t.shield == 0) {
            holder.setImageResource(R.id.ivMyShieldRvSwitch, R.drawable.switch_close)

        } else {
            holder.setImageResource(R.id.ivMyShieldRvSwitch, R.drawable.switch_open)
        }
        // A new listener is set on every bind, so a recycled row does not keep the previous item's
        // id or position.
        holder.getView(R.id.ivMyShieldRvSwitch).setOnClickListener(ShieldNextClickListener(this, t, position))
    }
}
