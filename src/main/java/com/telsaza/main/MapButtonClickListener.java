package com.telsaza.main;

import android.view.View;

import com.telsaza.util.BroadcastActions;
import com.telsaza.util.SoundEffect;
import com.telsaza.util.SoundManager;

final class MapButtonClickListener implements View.OnClickListener
{
	MapButtonClickListener(Map map){
		this.map=map;
	}

	final Map map;
	
	@Override
	public final void onClick(View v) 
    {
    	// MapButtonTag does not override equals, so only a second tap on the same tag object
    	// starts the move.
    	MapButtonTag tag=(MapButtonTag)v.getTag();
				
		SoundManager.playEffect(SoundEffect.Click);
		//анимация нажатия
    	v.startAnimation(map.pulseAnimation);
    	
		//вызываем диалог, если кнопка не та, что прошлая была
    	if(tag.equals(map.selectedPoint) )
    	{
			//локальную выбрали, вторым нажатием - переход
    		GamePrefs.targetPointCode=tag.code;
			
			map.showLoading("Переезжаем");
			// Sends "go/1/<code>" after the code has been stored in GamePrefs.targetPointCode.
			BroadcastActions.sendMessage(map.context,"go/1/"+tag.code);
    	}
    	else
    		map.highlightPoint(tag);
    }
}
