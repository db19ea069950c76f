/*
 * Base callback type whose five hooks all do nothing, so a subclass overrides only the result,
 * event, completion, message or navigation reports it needs.
 */
package zalvonor;

import android.net.Uri;
import android.os.Bundle;

public class AdCallbacks 
{
	
	public void onResult(int resultCode, Bundle data)
	{
	
	}
	
	public void onEvent(String name, Bundle data)
    {
	
    }
    
    public void onComplete(Bundle data)
    {
	
    }
    
    public void onMessage(String message, Bundle data)
    {
	
    }
    
    public void onNavigate(int contentType, Uri uri, boolean success, Bundle data)
    {
	
    }

}
