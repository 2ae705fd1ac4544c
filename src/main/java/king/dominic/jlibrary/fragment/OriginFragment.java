/*
 * Fragment base that forwards title-bar calls to its host only when the host context is an
 * OriginActivity. Its toast, result and finish helpers do nothing when no activity is attached.
 * Child-fragment bookkeeping is kept in a FragmentFactory.FragmentSaver. On save, it copies its
 * arguments into the outgoing bundle and then lets the saver write its state. getExtra reads from
 * the saved bundle when there is one, or from the arguments otherwise. The same bundle is handed
 * back to the saver in onCreate.
 */
package king.dominic.jlibrary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import king.dominic.jlibrary.activity.OriginActivity;
import king.dominic.jlibrary.util.FragmentFactory;
import king.dominic.jlibrary.view.WindowUtil;

/**
 * @script 片段
 */

public class OriginFragment extends OriginWebFragment
	implements FragmentFactory.FragmentParent {

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// savedInstanceState is null on a fresh start and is passed on to the saver as it is.
		mSaver.rescue( savedInstanceState );
	}

	public FragmentTitle getFragmentTitle()
	{
		return title;
	}

	public void setTitle( String text )
	{
		// When the fragment is detached, getContext() is null and the instanceof test fails, so
		// the call is silently ignored, just as for any other host.
		if (getContext() instanceof OriginActivity) {
			( (OriginActivity) getContext() ).setTitleBarText( text );
		}
	}

	public <T extends View> T findViewById( @IdRes int id )
	{
		// The view is null before onCreateView or after onDestroyView, so callers get null instead
		// of an exception. The result type is inferred from the call site without a check.
		View view = getView();
		if (view == null) {
			return null;
		} else {
			return view.findViewById( id );
		}
	}

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		// Arguments are copied first. Anything the saver later writes under the same key therefore
		// replaces the argument value.
		if (outState != null) {
			Bundle arg = getArguments();
			if (arg != null && !arg.isEmpty()) {
				outState.putAll( arg );
			}
			mSaver.save( outState );
		}
		super.onSaveInstanceState( outState );
	}

	public Bundle getExtra( Bundle savedInstanceState )
	{
		// After recreation, the saved bundle already holds the copied arguments, so both branches
		// expose the same argument keys.
		return savedInstanceState == null ? getArguments() : savedInstanceState;
	}

	/*----------------------
	 * 见于Activity的方法
	 * ---------------------*/

	public void setTitle( int title )
	{
		// getString needs the fragment to be attached; the title text is then forwarded like any
		// String title.
		setTitle( getString( title ) );
	}

	public void addLeftAction( WindowUtil.TitleBarAttribute.Action action )
	{
		if (getContext() instanceof OriginActivity) {
			( (OriginActivity) getContext() ).addLeftAction( action );
		}
	}

	public void addRightAction( WindowUtil.TitleBarAttribute.Action action )
	{
		if (getContext() instanceof OriginActivity) {
			( (OriginActivity) getContext() ).addRightAction( action );
		}
	}

	public void removeLeftAction( WindowUtil.TitleBarAttribute.Action action )
	{
		if (getContext() instanceof OriginActivity) {
			( (OriginActivity) getContext() ).removeLeftAction( action );
		}
	}

	public void removeRightAction( WindowUtil.TitleBarAttribute.Action action )
	{
		if (getContext() instanceof OriginActivity) {
			( (OriginActivity) getContext() ).removeRightAction( action );
		}
	}

	public void notifyRightAction( WindowUtil.TitleBarAttribute.Action action )
	{
		if (getContext() instanceof OriginActivity) {
			( (OriginActivity) getContext() ).notifyRightAction( action );
		}
	}

	public void removeAllLeftAction()
	{
		if (getContext() instanceof OriginActivity) {
			( (OriginActivity) getContext() ).removeAllLeftActions();
		}
	}

	public void removeAllRightAction()
	{
		if (getContext() instanceof OriginActivity) {
			( (OriginActivity) getContext() ).removeAllRightActions();
		}
	}

	protected void showToast( Throwable e )
	{
		if (e == null) {
			return;
		}
		String message = e.getMessage();
		// These two exact messages show no toast. Any other message, including null, is passed on
		// to showToast(String).
		if (TextUtils.equals( message , "Canceled" ) || TextUtils.equals( message , "Socket closed" )) {
			return;
		}
		showToast( message );
	}

	protected void showToast( int text )
	{
		showToast( getString( text ) );
	}

	public void showToast( final String msg )
	{
		// The activity is captured before posting, so the runnable still has it if the fragment
		// detaches. runOnUiThread runs at once when already on the UI thread.
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run()
			{
				// The application context keeps the toast from holding a reference to the
				// activity, and is there even if the fragment has detached meanwhile.
				Toast.makeText( activity.getApplicationContext() , msg , Toast.LENGTH_SHORT ).show();
			}
		} );
	}

	protected void setResult( int resultCode , Intent data )
	{
		// Sets the host activity's result; without an attached activity the call is dropped.
		if (getActivity() != null) {
			getActivity().setResult( resultCode , data );
		}
	}

	protected void setResult( int resultCode )
	{
		if (getActivity() != null) {
			getActivity().setResult( resultCode );
		}
	}

	protected void finish()
	{
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Created with the fragment itself and backs all three FragmentParent methods below.
	 */
	private FragmentFactory.FragmentSaver mSaver = new FragmentFactory.FragmentSaver( this );

	@Override
	public HashMap<String , Object> getFragments()
	{
		return mSaver.get();
	}

	@Override
	public void setFragments( HashMap<String , Object> fragments )
	{
		mSaver.set( fragments );
	}

	@Override
	public FragmentManager gFragmentManager()
	{
		return mSaver.fm();
	}


	/**
	 * 标题
	 * */
	protected FragmentTitle title;

	/**
	 * Title data in three possible forms: an icon id, a text resource id and plain text. Fields
	 * that a constructor does not set stay 0 or null.
	 */
	public static class FragmentTitle {
		public int iconId;
		public int textId;
		public CharSequence text;

		public FragmentTitle(CharSequence text)
		{
			this.text = text;
		}

		public FragmentTitle() {}

		public FragmentTitle(int textId)
		{
			this.textId = textId;
		}

		public FragmentTitle(int icon , int title)
		{
			iconId = icon;
			textId = title;
		}

		public FragmentTitle(int icon , int title , CharSequence text)
		{
			iconId = icon;
			textId = title;
			this.text = text;
		}
	}


	private final String TAG = this.getClass().getSimpleName();

}
