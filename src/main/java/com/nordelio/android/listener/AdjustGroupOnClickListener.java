/*
 * Links three groups of image buttons, one per instance, so that choosing a button in one group
 * limits which buttons of the two peer groups get true or false through
 * setImageButtonClickableAndUpdateVisibility. Each instance tags its buttons 1 to n. Its click
 * handler either clears a repeated choice, which resets the selections and backgrounds of all
 * three groups, or records the new tag and runs updateHair, updateSkin or updateEye according to
 * the listener type. Those methods read the peers' selections, apply fixed tag sets through
 * updateSpecificButton, and set a peer's selection to 0 when it lies in a set just given false.
 * Selections are state shared across the instances, so setGroupABListener must link the peers
 * before the first click on a hair, skin or eye group.
 */
package com.nordelio.android.listener;

import android.view.View;

import com.nordelio.android.widget.CustomGroupImageButton;
import com.zenvevan.android.R;

import java.util.ArrayList;

/**
 * This listener is for group button to operate
 */
public class AdjustGroupOnClickListener{
	/**
	 * Listener type values for the constructor; updateOtherTwoListeners switches on them, and any
	 * other value makes a click change only this group's own selection and backgrounds.
	 */
	public static final int LISTENER_TYPE_HAIR = 0;
	public static final int LISTENER_TYPE_SKIN = 1;
	public static final int LISTENER_TYPE_EYE = 2;
	
	/**
	 * 1-based tag of this group's selected button, or 0 for none; peers read and clear it through
	 * the accessors, so it changes when the other groups are clicked too.
	 */
	private int mCurrentSelectedBtn = 0;
	/**
	 * Buttons owned by this group, kept as passed in; after construction the button at index i
	 * carries tag i + 1, and peers reach the list through getGroupButtons.
	 */
	private ArrayList<CustomGroupImageButton> mGroupImageButtons = null;
	
	/**
	 * Peer groups whose buttons and selections this group changes; both stay null until
	 * setGroupABListener, and clicks with tags 1 to 6 on a hair, skin or eye group dereference
	 * them.
	 */
	private AdjustGroupOnClickListener mGroupAListener = null;
	private AdjustGroupOnClickListener mGroupBListener = null;
	
	/**
	 * One of the LISTENER_TYPE_ constants, fixed at construction, that chooses which rule method
	 * runs on a click.
	 */
	private int mCurrentListenerType = 0;
	
	/**
	 * Shared by every button of the group, so the clicked button is told apart only by its tag.
	 */
	View.OnClickListener mGroupOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The constructor stored an Integer tag, which is parsed back from its string form; a
			// button tagged 3 gives 3.
			int previousTag = Integer.valueOf(v.getTag().toString());
			// Example: with tag 3 selected, clicking tag 3 again takes this branch and clears it,
			// while clicking tag 5 takes the else branch and moves the selection.
			if (removeSelectedOption(previousTag) == true){
				// For the three known types this call already sets all three selections to 0; the
				// next line covers any other type, where the call does nothing.
				updateOtherTwoListeners(false);
				setCurrentSelectedBtn(0);
			}
			else{
				// The tag is stored first because updateOtherTwoListeners reads it back through
				// getCurrentSelectedBtn to choose its case.
				setCurrentSelectedBtn(previousTag);
				updateOtherTwoListeners(true);
				// Integer tags compare by value through equals, so only the clicked button gets
				// red_border and every other button in this group goes back to
				// adjust_color_selector.
				for (int i = 0; i<mGroupImageButtons.size(); i++) {
					if (v.getTag().equals(mGroupImageButtons.get(i).getTag())) {
						mGroupImageButtons.get(i)
								.setBackgroundResource(R.drawable.red_border);
					} else {
						mGroupImageButtons.get(i)
								.setBackgroundResource(R.drawable.adjust_color_selector);
					}
				}
			}
		}
	};
	/**
	 * Stamps each button with its 1-based position and attaches the shared click handler; the list
	 * must be non-null, and the peers still need setGroupABListener afterwards.
	 */
	public AdjustGroupOnClickListener(int listenerType, ArrayList<CustomGroupImageButton> groupImageButtons){
		mCurrentListenerType = listenerType;
		mGroupImageButtons = groupImageButtons;
		for(int i = 0; i < mGroupImageButtons.size(); i++){
			// Tags start at 1 so that 0 stays free to mean no selection in mCurrentSelectedBtn;
			// the rule tables below use the same numbering.
			mGroupImageButtons.get(i).setTag(i + 1);
			mGroupImageButtons.get(i).setOnClickListener(mGroupOnClickListener);
		}
	}
	/**
	 * This function will judge current selection
	 * 
	 * @param currentPressTag current select button
	 * @return if it's equal to previous, return true, otherwise, return false
	 */
	private boolean removeSelectedOption(int currentPressTag)
	{
		// Only resets the background of the matching button; the selection value itself is cleared
		// by the caller's later steps.
		boolean isPreviousBTN = false;
		
		if(currentPressTag == getCurrentSelectedBtn())
		{
			// The index is the tag minus one, so tag 2 resets the button at index 1.
			mGroupImageButtons.get(currentPressTag - 1).setBackgroundResource(R.drawable.adjust_color_selector);
			isPreviousBTN = true;
		}
		
		return isPreviousBTN;
	}
	/**
	 * Restores adjust_color_selector on every button of this group and leaves its selection
	 * untouched; a deselection calls it on all three groups.
	 */
	private void resetGroups(){
		for(int i = 0; i < mGroupImageButtons.size(); i++){
			mGroupImageButtons.get(i).setBackgroundResource(R.drawable.adjust_color_selector);
		}
	}
	/**
	 * With turnOnAction true it runs the rule method for this group's type on the current tag.
	 * With false it clears all three selections, gives true to all three button lists and resets
	 * their backgrounds; the three false branches differ only in the order of the updateAllButtons
	 * calls.
	 */
	private void updateOtherTwoListeners(boolean turnOnAction){
		// Read once up front; only the true branches use it.
		int selectedTag = getCurrentSelectedBtn();
		switch(mCurrentListenerType){
		case LISTENER_TYPE_HAIR:
			if(turnOnAction == true){
				updateHair(selectedTag);
			}
			else{
				// The peers are cleared before the button updates so that no group is left holding
				// a tag whose button state was just reset.
				mGroupAListener.setCurrentSelectedBtn(0);
				mGroupBListener.setCurrentSelectedBtn(0);
				setCurrentSelectedBtn(0);
				updateAllButtons(true, mGroupImageButtons);
				updateAllButtons(true, mGroupBListener.getGroupButtons());
				updateAllButtons(true, mGroupAListener.getGroupButtons());
				mGroupAListener.resetGroups();
				mGroupBListener.resetGroups();
				resetGroups();
			}
			break;
		case LISTENER_TYPE_SKIN:
			if(turnOnAction == true){
				updateSkin(selectedTag);
			}
			else{
				mGroupAListener.setCurrentSelectedBtn(0);
				mGroupBListener.setCurrentSelectedBtn(0);
				setCurrentSelectedBtn(0);
				updateAllButtons(true, mGroupAListener.getGroupButtons());
				updateAllButtons(true, mGroupImageButtons);
				updateAllButtons(true, mGroupBListener.getGroupButtons());
				mGroupAListener.resetGroups();
				mGroupBListener.resetGroups();
				resetGroups();
			}
			break;
		case LISTENER_TYPE_EYE:
			if(turnOnAction == true){
				updateEye(selectedTag);
			}
			else{
				mGroupAListener.setCurrentSelectedBtn(0);
				mGroupBListener.setCurrentSelectedBtn(0);
				setCurrentSelectedBtn(0);
				updateAllButtons(true, mGroupAListener.getGroupButtons());
				updateAllButtons(true, mGroupBListener.getGroupButtons());
				updateAllButtons(true, mGroupImageButtons);
				mGroupAListener.resetGroups();
				mGroupBListener.resetGroups();
				resetGroups();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * For hair tags 1 to 6 it gives true or false to chosen buttons of both peers, choosing the
	 * sets from the peers' selections. After a set gets false, a peer selection inside that set is
	 * cleared. The A peer needs at least six buttons and the B peer at least five, because
	 * updateSpecificButton indexes tag minus one.
	 */
	private void updateHair(int selectedTag){
		switch(selectedTag){
		//Red hair
		case 1:
		//Pink hair
		case 2:
			if(mGroupImageButtons.get(selectedTag).getDimmedUp() == false){
				updateAllButtons(true, mGroupImageButtons);
			}
			updateAllButtons(true, mGroupImageButtons);
			// Tags 1 and 2: A keeps 1 and 2 with 3 to 6 given false, and B keeps 1 to 4 with 5
			// given false; then an A selection of 3 to 6 or a B selection of 5 is dropped, so A at
			// 4 becomes 0.
			updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{1,2});
			updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
			updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4});
			updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{5});
			if((mGroupAListener.getCurrentSelectedBtn() >= 3
					&& mGroupAListener.getCurrentSelectedBtn() <= 6)){
				mGroupAListener.setCurrentSelectedBtn(0);
			}
			if(mGroupBListener.getCurrentSelectedBtn() == 5){
				mGroupBListener.setCurrentSelectedBtn(0);
			}
			break;
			
		//blue hair
		case 3:
		//Dark Blue hair
		case 4:
			// Tags 3 and 4: when B has 5 selected, A's button 1 also gets false, so A keeps only 2
			// and 3; otherwise A keeps 1 to 3. Both branches give true to all five B buttons.
			if(mGroupBListener.getCurrentSelectedBtn() == 5)
			{
				updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{2,3});
				updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 4, 5, 6});
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4, 5});
				if((mGroupAListener.getCurrentSelectedBtn() >= 4
						&& mGroupAListener.getCurrentSelectedBtn() <= 6)
						|| 
						mGroupAListener.getCurrentSelectedBtn() == 1){
					mGroupAListener.setCurrentSelectedBtn(0);
				}
				// The dimmedUp state of the clicked button itself, found at tag minus one, decides
				// whether this group's whole list gets true again.
				if(mGroupImageButtons.get(selectedTag - 1).getDimmedUp() == false){
					updateAllButtons(true, mGroupImageButtons);
				}
			}
			else{
				updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3});
				updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{4, 5, 6});
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4, 5});
				if((mGroupAListener.getCurrentSelectedBtn() >= 4
						&& mGroupAListener.getCurrentSelectedBtn() <= 6)){
					mGroupAListener.setCurrentSelectedBtn(0);
				}
				if(mGroupImageButtons.get(selectedTag - 1).getDimmedUp() == false){
					updateAllButtons(true, mGroupImageButtons);
				}
			}
			break;
			
		//Brown Hair
		case 5:
		//Green Hair
		case 6:
			// Tags 5 and 6 branch first on A's selection. At 4 or above, A keeps 4 to 6 and B
			// keeps only 4, and any B selection other than 4 is cleared, so B at 2 becomes 0.
			if(mGroupAListener.getCurrentSelectedBtn() >= 4){
				updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{4, 5, 6});
				updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3});
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{4});
				updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 5});
				if((mGroupAListener.getCurrentSelectedBtn() >= 1
						&& mGroupAListener.getCurrentSelectedBtn() <= 3)){
					mGroupAListener.setCurrentSelectedBtn(0);
				}
				if(mGroupBListener.getCurrentSelectedBtn() != 4){
					mGroupBListener.setCurrentSelectedBtn(0);
				}
			}
			else{
				// A at 1 to 3 keeps A at 1 to 3 in both inner branches; with A at exactly 1, B's
				// button 5 gets false and a B selection of 5 is cleared, otherwise every B button
				// gets true.
				if(mGroupAListener.getCurrentSelectedBtn() >= 1
							&& mGroupAListener.getCurrentSelectedBtn() <= 3){
					if(mGroupAListener.getCurrentSelectedBtn() == 1){
						updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3});
						updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{4, 5, 6});
						updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{5});
						if((mGroupAListener.getCurrentSelectedBtn() >= 4
								&& mGroupAListener.getCurrentSelectedBtn() <= 6)){
							mGroupAListener.setCurrentSelectedBtn(0);
						}
						if(mGroupBListener.getCurrentSelectedBtn() == 5){
							mGroupBListener.setCurrentSelectedBtn(0);
						}
					}
					else{
						updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3});
						updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{4, 5, 6});
						updateAllButtons(true, mGroupBListener.getGroupButtons());
						if((mGroupAListener.getCurrentSelectedBtn() >= 4
								&& mGroupAListener.getCurrentSelectedBtn() <= 6)){
							mGroupAListener.setCurrentSelectedBtn(0);
						}
					}
				}
				else{
					// A has no selection here, so B decides. B at 5 narrows A to 2 and 3 and gives
					// true to all of B.
					if(mGroupBListener.getCurrentSelectedBtn() == 5){
						updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{2, 3});
						updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 4, 5, 6});
						updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4, 5});
						if((mGroupAListener.getCurrentSelectedBtn() >= 4
								&& mGroupAListener.getCurrentSelectedBtn() <= 6)
								|| 
								mGroupAListener.getCurrentSelectedBtn() == 1){
							mGroupAListener.setCurrentSelectedBtn(0);
						}
					}
					else{
						// B at 4 gives true to all of A and to B's five buttons, and clears an A
						// selection of 4 or more.
						if(mGroupBListener.getCurrentSelectedBtn() == 4){
							updateAllButtons(true, mGroupAListener.getGroupButtons());
							updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4, 5});
							if((mGroupAListener.getCurrentSelectedBtn() >= 4)){
								mGroupAListener.setCurrentSelectedBtn(0);
							}
						}
						else{
							// B at 1 to 3 narrows A to 1 to 3.
							if(mGroupBListener.getCurrentSelectedBtn() >= 1
									&& mGroupBListener.getCurrentSelectedBtn() <= 3){
								updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3});
								updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{4, 5, 6});
								if((mGroupAListener.getCurrentSelectedBtn() >= 4
										&& mGroupAListener.getCurrentSelectedBtn() <= 6)){
									mGroupAListener.setCurrentSelectedBtn(0);
								}
							}
							else{
								// With no selection in either peer, every button of all three
								// groups ends with true.
								if(mGroupImageButtons.get(selectedTag - 1).getDimmedUp() == false){
									updateAllButtons(true, mGroupImageButtons);
								}
								updateAllButtons(true, mGroupAListener.getGroupButtons());
								updateAllButtons(true, mGroupBListener.getGroupButtons());
								updateAllButtons(true, mGroupImageButtons);
							}
						}
					}
				}
			}
			break;
		default: break;
		}
	}
	/**
	 * Applies the same scheme to skin tags, but also gives flags to this group's own buttons.
	 * Besides A needing six buttons and B five, this group needs six.
	 */
	private void updateSkin(int selectedTag){
		switch(selectedTag)
		{
			//Wild Natural
			case 1:
				// Tag 1: B's button 5 gets false first, and the branches below may then overwrite
				// flags depending on the A and B selections.
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4});
				updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{5});
				// A at 1 to 4 gives true to all of A and keeps B at 1 to 4. This group keeps 1 and
				// 2 when A is 1 or 2 and keeps 1 to 3 otherwise, and a B selection of 5 is
				// cleared.
				if((mGroupAListener.getCurrentSelectedBtn() >= 1
						&& mGroupAListener.getCurrentSelectedBtn() <= 4)){
					updateAllButtons(true, mGroupAListener.getGroupButtons());
					updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4});
					updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{5});
					if((mGroupAListener.getCurrentSelectedBtn() == 1
							|| mGroupAListener.getCurrentSelectedBtn() == 2))
					{
						updateSpecificButton(true, mGroupImageButtons, new int[]{1,2});
						updateSpecificButton(false, mGroupImageButtons, new int[]{3, 4, 5, 6});
					}
					else{
						updateSpecificButton(true, mGroupImageButtons, new int[]{1,2,3});
						updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
					}
					if((mGroupAListener.getCurrentSelectedBtn() >= 5
							&& mGroupAListener.getCurrentSelectedBtn() <= 6)){
						mGroupAListener.setCurrentSelectedBtn(0);
					}
					if(mGroupBListener.getCurrentSelectedBtn() == 5){
						mGroupBListener.setCurrentSelectedBtn(0);
					}
				}
				else{
					// A at 5 or above gives true to all of A. This group keeps 1 to 3, except when
					// B is at 4, where A, B and this group all get true.
					if((mGroupAListener.getCurrentSelectedBtn() >= 5)){
						if(mGroupBListener.getCurrentSelectedBtn() >= 1
								&& mGroupBListener.getCurrentSelectedBtn() <= 3){
							updateAllButtons(true, mGroupAListener.getGroupButtons());
							updateSpecificButton(true, mGroupImageButtons, new int[]{1,2,3});
							updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
						}
						else{
							if(mGroupBListener.getCurrentSelectedBtn() == 4){
								updateAllButtons(true, mGroupAListener.getGroupButtons());
								updateAllButtons(true, mGroupBListener.getGroupButtons());
								updateAllButtons(true, mGroupImageButtons);
							}
							else{
								updateAllButtons(true, mGroupAListener.getGroupButtons());
								updateSpecificButton(true, mGroupImageButtons, new int[]{1,2,3});
								updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
							}
						}
					}
					else{
						// No A selection: A and this group get true for every button.
						updateAllButtons(true, mGroupAListener.getGroupButtons());
						updateAllButtons(true, mGroupImageButtons);
						if(getCurrentSelectedBtn() != 1){
							updateAllButtons(true, mGroupBListener.getGroupButtons());
						}
					}
				}
				break;
			//Fair
			case 2:
				// Tag 2 with A at 1 or 2 sets the same flags as tag 1 does for those A values: all
				// of A true, B 1 to 4 true and 5 false, and this group kept at 1 and 2.
				if((mGroupAListener.getCurrentSelectedBtn() >= 1
						&& mGroupAListener.getCurrentSelectedBtn() <= 2)){
				updateAllButtons(true, mGroupAListener.getGroupButtons());
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4});
				updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{5});
					if((mGroupAListener.getCurrentSelectedBtn() == 1
							|| mGroupAListener.getCurrentSelectedBtn() == 2))
					{
						updateSpecificButton(true, mGroupImageButtons, new int[]{1,2});
						updateSpecificButton(false, mGroupImageButtons, new int[]{3, 4, 5, 6});
					}
					else{
						updateSpecificButton(true, mGroupImageButtons, new int[]{1,2,3});
						updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
					}
					if((mGroupAListener.getCurrentSelectedBtn() >= 4
							&& mGroupAListener.getCurrentSelectedBtn() <= 6)){
						mGroupAListener.setCurrentSelectedBtn(0);
					}
					if(mGroupBListener.getCurrentSelectedBtn() == 5){
						mGroupBListener.setCurrentSelectedBtn(0);
					}
				}
				else{
					// A at 3 or more: B at 1 to 3 gives true to all of A and B and keeps this
					// group at 1 to 3, and B at 4 gives true everywhere.
					if(mGroupAListener.getCurrentSelectedBtn() >= 3){
						if(mGroupBListener.getCurrentSelectedBtn() >= 1
								&& mGroupBListener.getCurrentSelectedBtn() <= 3){
							updateAllButtons(true, mGroupAListener.getGroupButtons());
							updateAllButtons(true, mGroupBListener.getGroupButtons());
							updateSpecificButton(true, mGroupImageButtons, new int[]{1,2,3});
							updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
						}
						else{
							if(mGroupBListener.getCurrentSelectedBtn() == 4){
								updateAllButtons(true, mGroupAListener.getGroupButtons());
								updateAllButtons(true, mGroupBListener.getGroupButtons());
								updateAllButtons(true, mGroupImageButtons);
							}
							else{
								// B at 5 narrows A to 3 to 6 and this group to 2 and 3, while all
								// of B gets true; with no B selection the flags match the B at 1
								// to 3 case.
								if(mGroupBListener.getCurrentSelectedBtn() == 5){
									updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3,4,5,6});
									updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1,2});
									updateAllButtons(true, mGroupBListener.getGroupButtons());
									updateSpecificButton(true, mGroupImageButtons, new int[]{2,3});
									updateSpecificButton(false, mGroupImageButtons, new int[]{1,4,5,6});
									if((mGroupAListener.getCurrentSelectedBtn() == 1
											|| mGroupAListener.getCurrentSelectedBtn() == 2)){
										mGroupAListener.setCurrentSelectedBtn(0);
									}
								}
								else{
									updateAllButtons(true, mGroupAListener.getGroupButtons());
									updateAllButtons(true, mGroupBListener.getGroupButtons());
									updateSpecificButton(true, mGroupImageButtons, new int[]{1,2,3});
									updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
								}
							}
						}
					}
					else{
						// No A selection: A and this group get true for every button.
						updateAllButtons(true, mGroupAListener.getGroupButtons());
						updateAllButtons(true, mGroupImageButtons);
						if(getCurrentSelectedBtn() != 1){
							updateAllButtons(true, mGroupBListener.getGroupButtons());
						}
					}
				}
				break;
			//Dark
			case 3:
				// Tag 3 with A at 1 or 2 narrows A to 3 to 6 and then clears that A selection, so
				// A at 2 becomes 0; all of B gets true, and when B is at 1 to 3 this group keeps 1
				// to 3.
				if((mGroupAListener.getCurrentSelectedBtn() == 1
						|| mGroupAListener.getCurrentSelectedBtn() == 2)){
					if(mGroupImageButtons.get(selectedTag - 1).getDimmedUp() == false){
						updateAllButtons(true, mGroupImageButtons);
					}
					updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
					updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2});
					updateAllButtons(true, mGroupBListener.getGroupButtons());
					if((mGroupAListener.getCurrentSelectedBtn() == 1
							|| mGroupAListener.getCurrentSelectedBtn() == 2))
					{
						mGroupAListener.setCurrentSelectedBtn(0);
					}
					if(mGroupBListener.getCurrentSelectedBtn() >= 1
							&& mGroupBListener.getCurrentSelectedBtn() <= 3){
						updateSpecificButton(true, mGroupImageButtons, new int[]{1,2,3});
						updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
					}
				}
				else{
					// A at 3 or more: B at 5 narrows A to 3 to 6 and this group to 2 and 3.
					if(mGroupAListener.getCurrentSelectedBtn() >= 3){
						if(mGroupBListener.getCurrentSelectedBtn() == 5){
							updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3,4,5,6});
							updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1,2});
							updateAllButtons(true, mGroupBListener.getGroupButtons());
							updateSpecificButton(true, mGroupImageButtons, new int[]{2,3});
							updateSpecificButton(false, mGroupImageButtons, new int[]{1,4,5,6});
							if((mGroupAListener.getCurrentSelectedBtn() == 1
									|| mGroupAListener.getCurrentSelectedBtn() == 2)){
								mGroupAListener.setCurrentSelectedBtn(0);
							}
						}
						else{
							// B at 4 narrows A to 5 and 6 and clears an A selection of 1 to 4, so
							// A at 3 becomes 0; all of B and this group get true.
							if(mGroupBListener.getCurrentSelectedBtn() == 4){
								updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{5,6});
								updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1,2,3,4});
								updateAllButtons(true, mGroupBListener.getGroupButtons());
								updateAllButtons(true, mGroupImageButtons);
								if((mGroupAListener.getCurrentSelectedBtn() >= 1
										&& mGroupAListener.getCurrentSelectedBtn() <= 4)){
									mGroupAListener.setCurrentSelectedBtn(0);
								}
							}
							else{
								// Any other B value keeps A at 3 to 6 and this group at 1 to 3.
								updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3,4,5,6});
								updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1,2});
								if((mGroupAListener.getCurrentSelectedBtn() == 1
										|| mGroupAListener.getCurrentSelectedBtn() == 2))
								{
									mGroupAListener.setCurrentSelectedBtn(0);
								}
								updateAllButtons(true, mGroupBListener.getGroupButtons());
								updateSpecificButton(true, mGroupImageButtons, new int[]{1,2,3});
								updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
							}
						}
					}
					else{
						// No A selection: B at 1 to 3 or at 4 narrows A to 3 to 6, with this group
						// kept at 1 to 3 or given true throughout.
						if((mGroupBListener.getCurrentSelectedBtn() >= 1
								&& mGroupBListener.getCurrentSelectedBtn() <= 4)){
							if((mGroupBListener.getCurrentSelectedBtn() >= 1
									&& mGroupBListener.getCurrentSelectedBtn() <= 3)){
								updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
								updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2});
								updateAllButtons(true, mGroupBListener.getGroupButtons());
								updateSpecificButton(true, mGroupImageButtons, new int[]{1, 2, 3});
								updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
								if((mGroupAListener.getCurrentSelectedBtn() == 1
										|| mGroupAListener.getCurrentSelectedBtn() == 2))
								{
									mGroupAListener.setCurrentSelectedBtn(0);
								}
							}
							else{
								if(mGroupBListener.getCurrentSelectedBtn() == 4){
									updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
									updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2});
									updateAllButtons(true, mGroupBListener.getGroupButtons());
									updateAllButtons(true, mGroupImageButtons);
									if((mGroupAListener.getCurrentSelectedBtn() == 1
											|| mGroupAListener.getCurrentSelectedBtn() == 2))
									{
										mGroupAListener.setCurrentSelectedBtn(0);
									}
								}
								else{
									updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
									updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2});
									updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4});
									updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{5});
									updateSpecificButton(true, mGroupImageButtons, new int[]{1, 2, 3});
									updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
									if((mGroupAListener.getCurrentSelectedBtn() == 1
											|| mGroupAListener.getCurrentSelectedBtn() == 2))
									{
										mGroupAListener.setCurrentSelectedBtn(0);
									}
									if(mGroupBListener.getCurrentSelectedBtn() == 5){
										mGroupBListener.setCurrentSelectedBtn(0);
									}
								}
							}
						}
						else{
							// B at 5 narrows A to 5 and 6 and this group to 1 to 3. With no B
							// selection, A keeps 3 to 6, and the final updateAllButtons call gives
							// this group true whatever the dimmedUp check found.
							if(mGroupBListener.getCurrentSelectedBtn() == 5){
								updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{5, 6});
								updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3, 4});
								updateAllButtons(true, mGroupBListener.getGroupButtons());
								updateSpecificButton(true, mGroupImageButtons, new int[]{1, 2, 3});
								updateSpecificButton(false, mGroupImageButtons, new int[]{4, 5, 6});
								if((mGroupAListener.getCurrentSelectedBtn() >= 1
										&& mGroupAListener.getCurrentSelectedBtn() <= 4)){
									mGroupAListener.setCurrentSelectedBtn(0);
								}
							}
							else{
								if(mGroupImageButtons.get(selectedTag - 1).getDimmedUp() == false){
									updateAllButtons(true, mGroupImageButtons);
								}
								updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
								updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2});
								updateAllButtons(true, mGroupImageButtons);
							}
						}
					}
				}
				break;
			// Tags 4 to 6 share one rule. A narrows to 5 and 6 and any A selection of 1 to 4 is
			// cleared; B keeps 1 to 4 when A is at 3 or 4, and only 4 otherwise.
			case 4:
			case 5:
			case 6:
				if((mGroupAListener.getCurrentSelectedBtn() >= 3
						&& mGroupAListener.getCurrentSelectedBtn() <= 4)){
					updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 4});
					updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{5});
					updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{5, 6});
					updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3, 4});
					updateSpecificButton(true, mGroupImageButtons, new int[]{4, 5, 6});
					updateSpecificButton(false, mGroupImageButtons, new int[]{1, 2, 3});
					if((mGroupAListener.getCurrentSelectedBtn() >= 1
							&& mGroupAListener.getCurrentSelectedBtn() <= 4)){
						mGroupAListener.setCurrentSelectedBtn(0);
					}
					if(mGroupBListener.getCurrentSelectedBtn() == 5){
						mGroupBListener.setCurrentSelectedBtn(0);
					}
				}
				else{
					// A at 5 or 6 also narrows this group to 4 to 6, and a B selection of 1 to 3
					// or of 5 is cleared, so B at 5 becomes 0.
					if((mGroupAListener.getCurrentSelectedBtn() >= 5)){
						updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{5, 6});
						updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3, 4});
						updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{4});
						updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 5});
						updateSpecificButton(true, mGroupImageButtons, new int[]{4, 5, 6});
						updateSpecificButton(false, mGroupImageButtons, new int[]{1, 2, 3});
						if((mGroupAListener.getCurrentSelectedBtn() >= 1
								&& mGroupAListener.getCurrentSelectedBtn() <= 4)){
							mGroupAListener.setCurrentSelectedBtn(0);
						}
						if(
								(mGroupBListener.getCurrentSelectedBtn() >= 1
								&& mGroupBListener.getCurrentSelectedBtn() <= 3)
								||
								mGroupBListener.getCurrentSelectedBtn() == 5
						  )
						{
							mGroupBListener.setCurrentSelectedBtn(0);
						}
					}
					else{
						// A at 0 to 2 leaves this group's flags alone unless the clicked button's
						// dimmedUp is false, in which case the whole list gets true.
						if(mGroupImageButtons.get(selectedTag - 1).getDimmedUp() == false){
							updateAllButtons(true, mGroupImageButtons);
						}
						updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{5, 6});
						updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3, 4});
						updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{4});
						updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3, 5});
						if((mGroupAListener.getCurrentSelectedBtn() >= 1
								&& mGroupAListener.getCurrentSelectedBtn() <= 4)){
							mGroupAListener.setCurrentSelectedBtn(0);
						}
						if(
								(mGroupBListener.getCurrentSelectedBtn() >= 1
								&& mGroupBListener.getCurrentSelectedBtn() <= 3)
								||
								mGroupBListener.getCurrentSelectedBtn() == 5
						  )
						{
							mGroupBListener.setCurrentSelectedBtn(0);
						}
					}
				}
				break;
			default:break;
		}
	}
	/**
	 * Eye tags mostly change B, and change A only in some branches. Both peers are indexed up to
	 * tag 6 here, so each needs six buttons, and this group only ever gets updateAllButtons.
	 */
	private void updateEye(int selectedTag){
		switch(selectedTag){
		//Blue Eye
		case 1:
		//Brown Eye
		case 2:
		//Green Eye
		case 3:
			// Tags 1 to 3: A at 1 or 2 keeps B at 1 and 2, and A at 3 or 4 keeps B at 1 to 3. A B
			// selection outside the kept set is cleared, so B at 4 with A at 1 becomes 0, and then
			// this group gets true for every button.
			if((mGroupAListener.getCurrentSelectedBtn() == 1
					|| mGroupAListener.getCurrentSelectedBtn() == 2))
			{
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2});
				updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{3, 4, 5, 6});
				if((mGroupBListener.getCurrentSelectedBtn() >= 3
						&& mGroupBListener.getCurrentSelectedBtn() <= 6)){
					mGroupBListener.setCurrentSelectedBtn(0);
				}
				updateAllButtons(true, mGroupImageButtons);
			}
			else{
				if((mGroupAListener.getCurrentSelectedBtn() == 3
						|| mGroupAListener.getCurrentSelectedBtn() == 4))
				{
					updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3});
					updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{4, 5, 6});
					if((mGroupBListener.getCurrentSelectedBtn() >= 4
							&& mGroupBListener.getCurrentSelectedBtn() <= 6)){
						mGroupBListener.setCurrentSelectedBtn(0);
					}
					updateAllButtons(true, mGroupImageButtons);
				}
				else{
					// A at 5 or 6 also keeps B at 1 to 3, clears a B selection of 4 to 6 and gives
					// true to this group.
					if((mGroupAListener.getCurrentSelectedBtn() == 5
							|| mGroupAListener.getCurrentSelectedBtn() == 6))
					{
						if(mGroupAListener.getCurrentSelectedBtn() == 4){
							updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3,4,5,6});
							updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1,2});
							if((mGroupAListener.getCurrentSelectedBtn() == 1
									|| mGroupAListener.getCurrentSelectedBtn() == 2))
							{
								mGroupAListener.setCurrentSelectedBtn(0);
							}
						}
						updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1,2,3});
						updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{4,5,6});
						if((mGroupBListener.getCurrentSelectedBtn() >= 4
								&& mGroupBListener.getCurrentSelectedBtn() <= 6)){
							mGroupBListener.setCurrentSelectedBtn(0);
						}
						updateAllButtons(true, mGroupImageButtons);
					}
					else{
						// No A selection: B at 3 narrows A to 3 to 6 and B to 1 to 3. Otherwise
						// all of A gets true and B is narrowed to 1 to 3.
						if(mGroupBListener.getCurrentSelectedBtn() == 3){
							updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3,4,5,6});
							updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1,2});
							updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1,2,3});
							updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{4,5,6});
							if((mGroupAListener.getCurrentSelectedBtn() == 1
									|| mGroupAListener.getCurrentSelectedBtn() == 2))
							{
								mGroupAListener.setCurrentSelectedBtn(0);
							}
							if((mGroupBListener.getCurrentSelectedBtn() >= 4
									&& mGroupBListener.getCurrentSelectedBtn() <= 6)){
								mGroupBListener.setCurrentSelectedBtn(0);
							}
							updateAllButtons(true, mGroupImageButtons);
						}
						else{
							if(mGroupImageButtons.get(selectedTag - 1).getDimmedUp() == false){
								updateAllButtons(true, mGroupImageButtons);
							}
							updateAllButtons(true, mGroupAListener.getGroupButtons());
							updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1,2,3});
							updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{4,5,6});
							if((mGroupBListener.getCurrentSelectedBtn() >= 4
									&& mGroupBListener.getCurrentSelectedBtn() <= 6)){
								mGroupBListener.setCurrentSelectedBtn(0);
							}
						}
					}
				}
			}
			break;
		//hazel
		case 4:
			// Tag 4 repeats the A at 1 or 2 and A at 3 or 4 rules of tags 1 to 3 but leaves this
			// group alone; A at 5 or 6 gives true to every B button.
			if((mGroupAListener.getCurrentSelectedBtn() == 1
					|| mGroupAListener.getCurrentSelectedBtn() == 2))
			{
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2});
				updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{3, 4, 5, 6});
				if((mGroupBListener.getCurrentSelectedBtn() >= 3
						&& mGroupBListener.getCurrentSelectedBtn() <= 6)){
					mGroupBListener.setCurrentSelectedBtn(0);
				}
			}
			else{
				if((mGroupAListener.getCurrentSelectedBtn() == 3
						|| mGroupAListener.getCurrentSelectedBtn() == 4))
				{
					updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3});
					updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{4, 5, 6});
					if((mGroupBListener.getCurrentSelectedBtn() >= 4
							&& mGroupBListener.getCurrentSelectedBtn() <= 6)){
						mGroupBListener.setCurrentSelectedBtn(0);
					}
				}
				else{
					if((mGroupAListener.getCurrentSelectedBtn() == 5
							|| mGroupAListener.getCurrentSelectedBtn() == 6))
					{
						updateAllButtons(true, mGroupBListener.getGroupButtons());
					}
					else{
						// No A selection: B at 3 acts as in tags 1 to 3. B at 4 or more narrows A
						// to 5 and 6 and B to 4 to 6, clearing an A selection of 1 to 4, and no B
						// selection gives true to all three groups.
						if(mGroupBListener.getCurrentSelectedBtn() == 3){
							updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
							updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2});
							updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3});
							updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{4, 5, 6});
							if((mGroupAListener.getCurrentSelectedBtn() == 1
									|| mGroupAListener.getCurrentSelectedBtn() == 2))
							{
								mGroupAListener.setCurrentSelectedBtn(0);
							}
							if((mGroupBListener.getCurrentSelectedBtn() >= 4
									&& mGroupBListener.getCurrentSelectedBtn() <= 6)){
								mGroupBListener.setCurrentSelectedBtn(0);
							}
							updateAllButtons(true, mGroupImageButtons);
						}
						else{
							if(mGroupBListener.getCurrentSelectedBtn() >= 4){
								updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{5, 6});
								updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2, 3, 4});
								updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{4,5,6});
								updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{1, 2, 3});
								if((mGroupAListener.getCurrentSelectedBtn() >= 1
										&& mGroupAListener.getCurrentSelectedBtn() <= 4))
								{
									mGroupAListener.setCurrentSelectedBtn(0);
								}
								if((mGroupBListener.getCurrentSelectedBtn() >= 1
										&& mGroupBListener.getCurrentSelectedBtn() <= 3)){
									mGroupBListener.setCurrentSelectedBtn(0);
								}
							}
							else{
								updateAllButtons(true, mGroupAListener.getGroupButtons());
								updateAllButtons(true, mGroupBListener.getGroupButtons());
								updateAllButtons(true, mGroupImageButtons);
							}
						}
					}
				}
			}
			break;
		//black
		case 5:
			// Tag 5 sets the same flags in both branches: A keeps 3 to 6 and B keeps 2 and 3. A
			// selections of 1 or 2 and B selections of 1 or 4 to 6 are cleared, so B at 6 becomes
			// 0; updateEye changes nothing for tag 6.
			if((mGroupAListener.getCurrentSelectedBtn() >= 3
					&& mGroupAListener.getCurrentSelectedBtn() <= 6))
			{
				updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
				updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2});
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{2, 3});
				updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{1,4,5,6});
				if((mGroupAListener.getCurrentSelectedBtn() >= 1
						&& mGroupAListener.getCurrentSelectedBtn() <= 2))
				{
					mGroupAListener.setCurrentSelectedBtn(0);
				}
				if(
						(mGroupBListener.getCurrentSelectedBtn() >= 4
						&& mGroupBListener.getCurrentSelectedBtn() <= 6)
						||
						mGroupBListener.getCurrentSelectedBtn() == 1
				  )
				{
					mGroupBListener.setCurrentSelectedBtn(0);
				}
				updateAllButtons(true, mGroupImageButtons);
			}
			else{
				updateSpecificButton(true, mGroupAListener.getGroupButtons(), new int[]{3, 4, 5, 6});
				updateSpecificButton(false, mGroupAListener.getGroupButtons(), new int[]{1, 2});
				updateSpecificButton(true, mGroupBListener.getGroupButtons(), new int[]{2, 3});
				updateSpecificButton(false, mGroupBListener.getGroupButtons(), new int[]{1,4,5,6});
				if((mGroupAListener.getCurrentSelectedBtn() >= 1
						&& mGroupAListener.getCurrentSelectedBtn() <= 2))
				{
					mGroupAListener.setCurrentSelectedBtn(0);
				}
				if(
						(mGroupBListener.getCurrentSelectedBtn() >= 4
						&& mGroupBListener.getCurrentSelectedBtn() <= 6)
						||
						mGroupBListener.getCurrentSelectedBtn() == 1
				  )
				{
					mGroupBListener.setCurrentSelectedBtn(0);
				}
				updateAllButtons(true, mGroupImageButtons);
			}
			break;
		default: break;
		}
	}
	// Update the state of the buttons with the given 1-based tags
	public void updateSpecificButton(boolean dimmedUP, ArrayList<CustomGroupImageButton> groupButtons, int[] tags){
		// Example: tags {2, 3} reach indices 1 and 2. A tag of 0 or one above the list size makes
		// ArrayList.get throw IndexOutOfBoundsException, and buttons not listed keep whatever flag
		// they had.
		for(int i = 0; i < tags.length; i++){
			groupButtons.get(tags[i] - 1).setImageButtonClickableAndUpdateVisibility(dimmedUP);
		}
	}
	// Update the state of all buttons
	public void updateAllButtons(boolean dimmedUP, ArrayList<CustomGroupImageButton> groupButtons){
		// An empty list changes nothing; the rule methods call this to give a whole group the same
		// flag.
		for(int i = 0; i < groupButtons.size(); i++){
			groupButtons.get(i).setImageButtonClickableAndUpdateVisibility(dimmedUP);
		}
	}
	
	private boolean isOnCondition = false;
	public void setCurrentListenerIsOnCondition(boolean isOnCondition){
		this.isOnCondition = isOnCondition;
	}
	public boolean getCurrentListenerIsOnCondition(){
		return this.isOnCondition;
	}
	/**
	 * Only stores the value and changes no background; the rule methods use it to clear peer
	 * selections.
	 */
	public void setCurrentSelectedBtn(int btnNumber)
	{
		mCurrentSelectedBtn = btnNumber;
	}
	public int getCurrentSelectedBtn(){
		return mCurrentSelectedBtn;
	}
	/**
	 * Must run before the first click on a hair, skin or eye group. The order of the two arguments
	 * matters, because each rule method uses different tag sets and button counts for A and for B.
	 */
	public void setGroupABListener(AdjustGroupOnClickListener groupAListener, AdjustGroupOnClickListener groupBListener){
		mGroupAListener = groupAListener;
		mGroupBListener = groupBListener;
	}
	public AdjustGroupOnClickListener getGroupAListner(){
		return this.mGroupAListener;
	}
	public AdjustGroupOnClickListener getGroupBListner(){
		return this.mGroupBListener;
	}
	public ArrayList<CustomGroupImageButton> getGroupButtons(){
		return this.mGroupImageButtons;
	}
	// Previous selection button process
	public void updatePreviousSelection(int previousSelectBtn){
		// Applies a selection without a click: it stores the tag, runs the peer rules and sets the
		// borders as onClick does, but it never takes the deselect path, so passing the current
		// selection again re-applies it instead of clearing it.
		setCurrentSelectedBtn(previousSelectBtn);
		updateOtherTwoListeners(true);
		for (int i = 0; i<mGroupImageButtons.size(); i++) {
			// Tags are parsed the same way as in onClick; a value of 0 matches no button, so every
			// button gets adjust_color_selector and the rule methods fall to their default.
			if (previousSelectBtn == Integer.valueOf(mGroupImageButtons.get(i).getTag().toString())) {
				mGroupImageButtons.get(i)
						.setBackgroundResource(R.drawable.red_border);
			} else {
				mGroupImageButtons.get(i)
						.setBackgroundResource(R.drawable.adjust_color_selector);
			}
		}
	}
}
