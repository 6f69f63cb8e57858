/*
 * Lists goods on a cashing screen with plus and minus controls that change each item's count in
 * place on the shared goodsList. Every tap first updates that row's number. It then recomputes two
 * totals over the whole list and writes them straight into the activity's tv_select_num and
 * tv_money views. The totals are the number of distinct goods with a positive count, and the sum
 * of price times count formatted by Utils.getDoubleString.
 */
package com.zalvotor.account_android_client.ui.adapter.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.CashingGoodInfo;
import com.zalvotor.account_android_client.component.RecCornorImageView;
import com.zalvotor.account_android_client.ui.activity.vpurse.CashingActivity;
import com.zalvotor.account_android_client.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CashingAdapter extends BaseAdapter{

    private List<CashingGoodInfo> goodsList;
    private CashingActivity cashingActivity;

    public CashingAdapter(CashingActivity cashingActivity, List<CashingGoodInfo> goodsList){
        this.goodsList = goodsList;
        this.cashingActivity = cashingActivity;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        if (convertView == null) {
            holder = new MyHolder();
            convertView = View.inflate(cashingActivity, R.layout.item_cashing, null);
            holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_subtract = (TextView) convertView.findViewById(R.id.tv_subtract);
            holder.tv_goods_des = (TextView) convertView.findViewById(R.id.tv_goods_des);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.rciv_cashing_good = (RecCornorImageView) convertView.findViewById(R.id.rciv_cashing_good);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        CashingGoodInfo cashingGoodInfo = goodsList.get(position);
        holder.tv_num.setText(""+cashingGoodInfo.count);
        holder.tv_goods_des.setText(cashingGoodInfo.Name);
        holder.tv_money.setText("\u00a5"+cashingGoodInfo.Price);
        // Only the first picture is shown; an empty Pictures list throws here.
        Picasso.with(cashingActivity).load(cashingGoodInfo.Pictures.get(0)).into(holder.rciv_cashing_good);

        // New listeners on each bind capture this row's position and count view, because recycled
        // rows move to other positions. Both buttons use one class that branches on the clicked
        // view's id.
        holder.tv_add.setOnClickListener(new AddOrSubtractListener(position, holder.tv_num));
        holder.tv_subtract.setOnClickListener(new AddOrSubtractListener(position, holder.tv_num));

        return convertView;
    }

    private class MyHolder {
        TextView tv_add;
        TextView tv_subtract;
        TextView tv_num;
        TextView tv_goods_des;
        TextView tv_money;
        RecCornorImageView rciv_cashing_good;
    }

    private class AddOrSubtractListener implements View.OnClickListener{

        private int position;
        private TextView tv_num;

        public AddOrSubtractListener(int position, TextView tv_num) {
            this.position = position;
            this.tv_num = tv_num;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_add:
                    goodsList.get(position).count++;
                    break;
                case R.id.tv_subtract:
                    // Keeps the count at zero or above: a minus tap at 0 leaves 0.
                    if(goodsList.get(position).count >= 1){
                        goodsList.get(position).count--;
                    }else{
                        goodsList.get(position).count = 0;
                    }
                    break;
            }
            // Both totals are rebuilt from the full list after each tap, not adjusted by the
            // change.
            tv_num.setText(""+goodsList.get(position).count);
            cashingActivity.tv_select_num.setText(""+getSelectNum());
            cashingActivity.tv_money.setText("\u00a5"+getMoney());
        }
    }

    /**
     * 获取已选产品个数
     * @return
     */
    private int getSelectNum(){
        // Counts goods, not units: counts 3, 0 and 1 give 2.
        int selectNum = 0;
        for(CashingGoodInfo cashingGoodInfo : goodsList){
            if(cashingGoodInfo.count > 0){
                selectNum++;
            }
        }
        return selectNum;
    }

    private String getMoney(){
        double money = 0;
        for(CashingGoodInfo cashingGoodInfo : goodsList){
            if(cashingGoodInfo.count > 0){
                // E.g. price 2.5 and count 4 add 10.0; zero-count goods are skipped and add
                // nothing.
                double theMoney = cashingGoodInfo.Price * cashingGoodInfo.count;
                money += theMoney;
            }
        }
        // The double total is turned into display text by Utils before the ¥ sign is prefixed.
        String doubleString = Utils.getDoubleString(money);
        return doubleString;
    }
}
