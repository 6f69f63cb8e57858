/*
 * Drives an expandable list of accounts whose parent and child rows are string maps, with icons
 * stored as drawable resource ids in text form and flags such as "Deleteable" stored as text. Each
 * parent row gets one action button: delete when its "Deleteable" flag reads true, add when its
 * "desc" is "0", and the add check runs last so it wins. Add opens a popup whose typed phone
 * number goes into the shared cellPhoneNum field, which CreateAsyncTask then reads; delete starts
 * DeteleAsyncTask with the row's "id". Both tasks share one progress dialog and close the activity
 * on HTTP 200, so the list is rebuilt on the next visit.
 */
package com.zalvotor.account_android_client.ui.adapter.vpurse;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.bean.AddFans;
import com.zalvotor.account_android_client.bean.error.HttpError;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.AddFansAlertPop;
import com.zalvotor.account_android_client.component.CustomProgress;
import com.zalvotor.account_android_client.ui.activity.vpurse.ManageActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.HttpRequestUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 子账户管理适配器
 * 
 */
public class ManageAdapter extends BaseExpandableListAdapter
{
	/**
	 * Entry i is the map for parent row i; childs needs an entry at every group index, because
	 * getChildrenCount and getChildView look it up by group position.
	 */
	private List<Map<String, String>> groups = null;// 父节点
	private List<List<Map<String, String>>> childs = null;// 子节点
	private ManageActivity context = null;
	private Handler mianHandler = null;
	/**
	 * Holds the popup from the latest add tap, so its confirm and cancel listener can read the
	 * typed text and dismiss it.
	 */
	private AddFansAlertPop addAlertPop;
	
	/**
	 * Built on first use by showProgressDialog and reused by every later add or delete.
	 */
	protected CustomProgress progressDialog;
	
	/**
	 * 获取手机号码的值
	 */
	String cellPhoneNum = "";
	
	public ManageAdapter(ManageActivity context,
			List<Map<String, String>> groups,
			List<List<Map<String, String>>> childs, Handler mianHandler)
	{
		this.groups = groups;
		this.childs = childs;
		this.context = context;
		this.mianHandler = mianHandler;
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		return childs.get(groupPosition).get(childPosition);
	}
	
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}
	
	/*
	 * 获取子节点
	 */
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// A recycled row brings its holder in its tag; only a new row is inflated and looked up,
		// then tagged for later reuse.
		ViewChildHolder vh;
		if (convertView == null)
		{
			vh = new ViewChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.child, null);
			vh.initView(convertView);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewChildHolder) convertView.getTag();
		}
		
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
		// different value counts as not deletable.
		boolean childDeleteable = Boolean.parseBoolean(childs.get(groupPosition).get(childPosition).get("Deleteable"));// 判断否可删除
		String childNumber = childs.get(groupPosition).get(childPosition).get("number");// 子账户账号
		String childusername = childs.get(groupPosition).get(childPosition).get("username");// 子账户真实姓名
		// "iv_child" must hold a drawable resource id as decimal text; Integer.parseInt throws on
		// a missing or non-numeric value.
		final int iv_child = Integer.parseInt(childs.get(groupPosition).get(childPosition).get("iv_child"));// 子账户图标
		vh.iv_child.setImageDrawable(context.getResources().getDrawable(iv_child));
		
		// The label reads number(username), e.g. number 1001 and username A give "1001(A)"; an
		// empty number blanks the label, so a recycled row does not keep another row's text.
		if (!StringUtil.isEmpty(childNumber))
		{
			vh.tv_child.setText(childNumber + "(" + childusername + ")");
		}
		else
		{
			vh.tv_child.setText("");
		}
		
		if (childDeleteable)
		{
			vh.iv_delete.setImageDrawable(context.getResources().getDrawable(R.drawable.delete));
			vh.iv_delete.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
				}
			});
		}
		
		return convertView;
	}
	
	public int getChildrenCount(int groupPosition)
	{
		return childs.get(groupPosition).size();
	}
	
	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}
	
	public Map<String, String> getMapGroup(int groupPosition)
	{
		// The cast holds because groups is typed to hold only string maps.
		return (Map<String, String>) getGroup(groupPosition);
	}
	
	public int getGroupCount()
	{
		return groups.size();
	}
	
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	/**
	 * 获取父节点详情
	 */
	@SuppressLint("NewApi")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		
		ViewGroupHolder vh;
		if (convertView == null)
		{
			vh = new ViewGroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_collapse, null);
			vh.initView(convertView);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewGroupHolder) convertView.getTag();
		}
		
		// Same parse rule as the child rows: only a "true" value turns on the delete button.
		boolean Deleteable = Boolean.parseBoolean(groups.get(groupPosition).get("Deleteable"));// 判断否可删除
		int iv_groudLeftRes = Integer.parseInt(groups.get(groupPosition).get("iv_group"));// 左侧图标

		vh.iv_group.setImageDrawable(context.getResources().getDrawable(iv_groudLeftRes));
		
		if (!StringUtil.isEmpty(groups.get(groupPosition).get("number")))
		{
			vh.tv_group.setText(groups.get(groupPosition).get("number") + "(" + groups.get(groupPosition).get("username") + ")");
		}
		else
		{
			vh.tv_group.setText("");
		}
		if (Deleteable)// 判断是否可删除、可删除显示删除
		{
			vh.tv_add.setBackground(context.getResources().getDrawable(R.drawable.delete));
			vh.tv_add.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					new DeteleAsyncTask(context, groups.get(groupPosition).get("id")).execute();
				}
			});
		}
		else
		{
			// Background and listener are cleared because a recycled row may still carry the
			// delete button of another group.
			vh.tv_add.setBackground(null);
			vh.tv_add.setOnClickListener(null);
		}
		// Runs after the delete branch and replaces its background and listener, so a row whose
		// "desc" is "0" shows add even when it is deletable. Every group map needs "desc", since
		// equals is called on the stored value.
		if (groups.get(groupPosition).get("desc").equals("0"))
		{
			vh.tv_add.setBackground(context.getResources().getDrawable(R.drawable.add));
			vh.tv_add.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// A new popup is built on each tap; its single listener tells cancel from
					// confirm by the clicked view's id.
					addAlertPop = new AddFansAlertPop(context, new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							switch (v.getId())
							{
							case R.id.tv_cancle_dailog:
								addAlertPop.dismiss();
								break;
							case R.id.tv_ensure_dailog:
								// The number is copied before the popup is dismissed and before
								// the task starts, because the task's background step reads
								// cellPhoneNum, not the popup.
								cellPhoneNum = addAlertPop.et_add_fans.getText().toString();
								new CreateAsyncTask(context, groupPosition).execute();
								addAlertPop.dismiss();
								break;
							default:
								break;
							}
						}
					});
					addAlertPop.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Ids are plain positions, so the list is not told they survive data changes.
	 */
	public boolean hasStableIds()
	{
		return false;
	}
	
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	/**
	 * 添加子账户
	 * 
	 */
	class CreateAsyncTask extends AsyncTask<Void, Void, String>
	{
		int groupPosition = 0;
		ManageActivity context = null;
		/**
		 * Kept in a field so onPostExecute can read the HTTP status the background step received.
		 */
		HttpRequestUtil request = null;
		
		public CreateAsyncTask(ManageActivity context, int groupPosition)
		{
			this.groupPosition = groupPosition;
			this.context = context;
		}
		
		@Override
		protected void onPreExecute()
		{
			showProgressDialog("添加粉丝中，请稍后.....");
		}
		
		@Override
		protected String doInBackground(Void... params)
		{
			request = new HttpRequestUtil(Constants.ADDFANSPOSTION);
			String result = null;
			try
			{
				AddFans bean = new AddFans();
				bean.setParentID(groups.get(groupPosition).get("ParentID"));
				bean.setType(groups.get(groupPosition).get("type"));
				bean.setUsername(cellPhoneNum);
				new GsonUtil();
				// The bean becomes the JSON body; the user token comes from stored config under
				// "userToken", empty when unset.
				String httpRequestJson = GsonUtil.getInstance(null).toJson(bean);
				request.setUsertoken(Utils.getConfigValue(context, "userToken", ""));
				// getData runs only when CreatePosition reports success; any exception is
				// swallowed, leaving onPostExecute to judge by the status alone.
				if (request.CreatePosition(httpRequestJson))
				{
					request.getData();
				}
			}
			catch (Exception e)
			{
				
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			hideProgressDialog();
			// Status 200 closes the activity and asks the user to reopen it, since groups and
			// childs are not changed here. Otherwise a non-empty result is parsed as an HttpError
			// for its message, else a fixed failure text is shown.
			if (request.getHttpCoe() == 200)
			{
				context.finish();
				ToastUtil.showShort(context, "添加粉丝成功!请重新进入");
			}
			else
			{
				if (!StringUtil.isEmpty(result))
				{
					HttpError error = GsonUtil.fromJson(result, HttpError.class);
					ToastUtil.showShort(context, error.getMessage());
				}
				else
				{
					ToastUtil.showShort(context, "添加粉丝失败!");
				}
			}
		}
	}
	
	/**
	 * 删除子账户
	 * 
	 */
	class DeteleAsyncTask extends AsyncTask<Void, Void, String>
	{
		String id = "";
		ManageActivity context = null;
		HttpRequestUtil request = null;
		
		public DeteleAsyncTask(ManageActivity context, String id)
		{
			this.id = id;
			this.context = context;
		}
		
		@Override
		protected void onPreExecute()
		{
			showProgressDialog("删除粉丝中，请稍后.....");
		}
		
		@Override
		protected String doInBackground(Void... params)
		{
			request = new HttpRequestUtil(Constants.DEL_URL + "?positionID=" + id);
			request.setUsertoken(Utils.getConfigValue(context, "userToken", ""));
			String result = null;
			try
			{
				// getData runs only after DetelePosition succeeds; exceptions are swallowed, so
				// only the status decides the outcome.
				if (request.DetelePosition())
				{
					request.getData();
				}
			}
			catch (Exception e)
			{
				
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			hideProgressDialog();
			// Same outcome handling as CreateAsyncTask: 200 closes the activity, otherwise an
			// HttpError message or a fixed failure text.
			if (request.getHttpCoe() == 200)
			{
				context.finish();
				ToastUtil.showShort(context, "删除粉丝成功!,请重新进入。");
			}
			else
			{
				if (!StringUtil.isEmpty(result))
				{
					HttpError error = GsonUtil.fromJson(result, HttpError.class);
					ToastUtil.showShort(context, error.getMessage());
				}
				else
				{
					ToastUtil.showShort(context, "删除粉丝失败!");
				}
			}
		}
	}
	
	/**
	 * 父节点
	 * 
	 */
	private class ViewGroupHolder
	{
		private ImageView iv_group;// 左侧的icon
		private TextView tv_group;// 账号和名字
		private TextView tv_add;// 加好或者删除
		
		private void initView(View v)
		{
			iv_group = (ImageView) v.findViewById(R.id.iv_group);
			tv_group = (TextView) v.findViewById(R.id.tv_group);
			tv_add = (TextView) v.findViewById(R.id.tv_add);
		}
	}
	
	/**
	 * 子节点
	 * 
	 */
	private class ViewChildHolder
	{
		private ImageView iv_child;// 子账户icon
		private TextView tv_child;// 子账户账号
		private ImageView iv_delete;// 删除
		
		private void initView(View v)
		{
			iv_child = (ImageView) v.findViewById(R.id.iv_child);
			tv_child = (TextView) v.findViewById(R.id.tv_child);
			iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
		}
	}
	
	/**
	 * 展示增加。删除的时候弹出进度条
	 * 
	 * @param progressDialogMessage
	 */
	protected void showProgressDialog(String progressDialogMessage)
	{
		if (progressDialog == null)
		{
			progressDialog = new CustomProgress(context, R.style.Custom_Progress);
			progressDialog.setTitle("");
			progressDialog.setContentView(R.layout.pd_custom);
			if (progressDialogMessage != null && progressDialogMessage.length() != 0)
			{
				TextView txt = (TextView) progressDialog.findViewById(R.id.tv_custom_pd);
				txt.setText(progressDialogMessage);
			}
			else
			{
				progressDialog.findViewById(R.id.tv_custom_pd).setVisibility(View.GONE);
			}
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			
			progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			
			WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
			lp.dimAmount = 0.2f;
			progressDialog.getWindow().setAttributes(lp);
		}
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}
	
	/**
	 * 隐藏进度条
	 */
	protected void hideProgressDialog()
	{
		// Does nothing when the dialog was never built or is already hidden; the instance is kept
		// for the next task.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}
}
