/*
 * Runs a 6-column by 7-row match-and-pop grid. Buttons sharing one sprite image are stored in a
 * Hashtable keyed by the Integer slot numbers in keys, and each button's btnNum is kept equal to
 * its slot. makeButtons fills the grid with random frames, and setBtnPressed and setBtnReleased
 * record a drag. analysMove swaps the pressed button with a neighbour through moveButtons, then
 * analysExt flood-fills from both swapped slots with analys. A same-frame group of two or more is
 * animated, scored, hidden into btnStore and removed, then createButtons drops buttons from above
 * and recycles stored ones into the top row; every animation sleeps on the calling thread.
 */
package com.fenverel.fruitpopper.statemachine;

import com.fenverel.fruitpopper.components.NewButton;
import com.fenverel.fruitpopper.views.GameView;
import com.am.activity.tools.AudioManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This class contain game logic:
 * create/move/remove Newtons.
 */
public class GameLogic{

	GameView gw;
	Image im;
	/**
	 * Shared loop counters; the field i is also overwritten by makeButtons and by every edge-check
	 * helper, so no value can be kept in it across those calls.
	 */
	int i,j, k;
	/**
	 * Grid slots of the buttons popped by the last analysExt, written in marked order and read by
	 * createButtons; only the first marked.size() entries belong to the current pop.
	 */
	int [] indexes;
	int btnNum, yBut;
	Random idxRandom;//для рандомайзинга frames
	Hashtable buttons;
	/**
	 * Keys reached by the last flood fill in analys, in visit order; analysExt clears it before
	 * each search.
	 */
	Vector marked;
	/**
	 * The element at position n is the Integer n, so keys.elementAt(n) is the table key for slot n
	 * and indexOf maps a key back to its slot.
	 */
	public Vector keys;
	/**
	 * Popped buttons, hidden and kept for reuse; createButton takes the last one each time it
	 * refills a top-row slot.
	 */
	private Vector btnStore = new Vector();
	int btnPressed, btnReleased;
	int btn2;
	/**
	 * 6 columns by 7 rows gives slots 0..41, numbered row by row from the top left.
	 */
	public static int CN = 6, RN = 7;//cols and rows count
	/**
	 * Random frames are drawn from 0..maxSeq-1; the last three frames of each sequence are used
	 * for the popping animation.
	 */
	public static int maxSeq = 5;
	/**
	 * Vertical pixel offset added to every row position in makeButtons and to top-row refills in
	 * createButton.
	 */
	public int delta;
	int[] rightFrames, leftFrames, upFrames, downFrames;
	NewButton btn, btnLeft, btnRight, btnUp, btnDown, btnBuff;
	private AudioManager amanager = new AudioManager();
	public int countCreate = 0;
	
	/**
	 * Loads the shared image and builds keys and the edge tables; no buttons exist until
	 * makeButtons runs. If the image fails to load, the stack trace is printed and im stays null.
	 */
	public GameLogic(GameView gv){
		gw = gv;
		try {
			im = Image.createImage("/img/seq.png");
		} catch (IOException e) {e.printStackTrace();}
		idxRandom = new Random();
		marked = new Vector (); 
		keys = new Vector ();
		
		// Creates the 42 keys in order, so that slot numbers and positions in keys are the same.
		for (i=0; i<CN*RN; i++) {
			keys.insertElementAt(new Integer(i), i);
		}		
		
		indexes = new int [CN*RN];
		btnNum = CN*RN;
		
		//массивы правых, левых, верхних и нижних кнопок - для анализа положения
		//по краям экрана
		rightFrames = new int [RN];
		leftFrames = new int[RN];
		upFrames = new int [CN];
		downFrames = new int[CN];
		// Edge slots per row: for row 2, leftFrames holds 12 and rightFrames holds 17; the next
		// loop sets upFrames to the top row 0..5 and downFrames to the bottom row 41..36.
		for(i=0; i<RN; i++){
			rightFrames[i] = (i+1)*CN-1;
			leftFrames[i] = i*CN;
		}
		
		for(i=0; i<CN; i++){
			upFrames[i] = i;
			downFrames[i] = btnNum-1-i;
		}
	}
	/**
	 * Creating buttons and arrange its into a matrix.
	 * [0][0][0][0][0][0]
	 * [0][0][0][0][0][0]
	 * ............
	 * [...][..][..][..]
	 * @param buttons
	 */
	public void makeButtons(Hashtable buttons){
		// Keeps the passed table, so analys, moveButtons and createButton all work on these same
		// entries.
		this.buttons = buttons;
		k = 1;
		// Each outer pass lays one row of CN buttons. After six rows i is 36, which is below 41,
		// so a seventh row is laid; i then reaches 42 and the loop ends.
		for(i=0; i<btnNum-1; ){
			//i растёт вместе с j: каждая строка заполняет CN кнопок подряд
			for (j=1; j<=CN; j++, i++){
				this.buttons.put(keys.elementAt(i), NewButton.createButtonWithImage(gw, im, GameView.CELL, GameView.CELL, i));
			    btn = ((NewButton)this.buttons.get(keys.elementAt(i)));
			    // nextInt(4999) gives 0..4998, and integer division by 1000 maps that to a frame
			    // from 0 to 4; for example 3721 becomes frame 3.
			    btn.setFrame(idxRandom.nextInt(maxSeq*1000-1)/1000);
				// Column j and row k both count from 1, so slot 7 (second row, second column) sits
				// at x = 2*CELL, y = 2*CELL + delta.
				btn.setPosition(j*GameView.CELL, k*GameView.CELL + delta);
				btn.setMarked(false);
			}
			k++;
		}
	}
	
	/**
	 * Rerolls frames without moving any button, walking keys 0..buttons.size()-1 in slot order.
	 */
	public void refreshButtons(){
		for (int i = 0; i<buttons.size(); i++){
			((NewButton)buttons.get(keys.elementAt(i))).setFrame(idxRandom.nextInt(maxSeq*1000-1)/1000);
		}
	}
	
	/**
	 * Acts only when press and release hit different slots, so a tap on one slot changes nothing;
	 * the 300 ms pause comes between the swap and the group checks.
	 */
	public void analysMove(){
		if (getBtnPressed() != getBtnReleased()){
			try {
				// btn2 is the slot where the dragged button landed, which can differ from the
				// release slot because moveButtons only swaps with an adjacent slot.
				btn2 = moveButtons(getBtnPressed(), getBtnReleased());
			} catch (InterruptedException e1) {e1.printStackTrace();}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {e.printStackTrace();}
			try {
				// After the swap, the pressed slot holds the neighbour's button and btn2 holds the
				// dragged one, and either may now complete a group; the second check runs after
				// the first has already refilled the grid.
				analysExt(getBtnPressed());
				analysExt(btn2);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	}

	
	/**
	 * The parameter i shadows the field, holds the start slot for analys, and is then reused as
	 * the loop counter.
	 */
	public void analysExt(int i) throws InterruptedException{
		
		marked.removeAllElements();
		analys(i);
		
		System.out.println("marked.size = "+marked.size());	
		// analys always marks the start button itself, so a size of 1 means no neighbour matched;
		// two or more adjacent equal frames form a group.
		if (marked.size()>=2){
			
			if (gw.sound) amanager.playSample("/snd/snd1.mp3");
			
			//обнаружена "поляна" (несколько одинаковых Newtl-ов, расположенных рядом).
			//Все они уничтожаются.
			for (i=0; i<marked.size(); i++){
				((NewButton)gw.buttons.get(marked.elementAt(i))).setFrame(((NewButton)gw.buttons.get(marked.elementAt(i))).getFrameSequenceLength()-3);
				// Because keys holds Integer n at position n, indexOf returns the slot number
				// itself.
				indexes[i] = keys.indexOf(marked.elementAt(i));
				
			}
			// The three passes show the last three frames of each popped button's sequence, 100 ms
			// apart.
			Thread.sleep(100);
			for (i=0; i<marked.size(); i++){
				((NewButton)gw.buttons.get(marked.elementAt(i))).setFrame(((NewButton)gw.buttons.get(marked.elementAt(i))).getFrameSequenceLength()-2);				
			}
			Thread.sleep(100);
			
			for (i=0; i<marked.size(); i++){
				((NewButton)gw.buttons.get(marked.elementAt(i))).setFrame(((NewButton)gw.buttons.get(marked.elementAt(i))).getFrameSequenceLength()-1);
			}
			Thread.sleep(100);
			// After the loop i equals marked.size(), so the score is 10 per popped button; a group
			// of 3 prints 30.
			gw.printScore(i*10);

			System.out.println("indexes size is "+i);
			Thread.sleep(700);
			
			// Each popped button is hidden and parked in btnStore before its key is removed, so
			// createButton can reuse it later.
			for (i=0; i<marked.size(); i++){
				((NewButton)buttons.get(marked.elementAt(i))).setVisible(false);
				btnStore.addElement(buttons.get(marked.elementAt(i)));
				gw.buttons.remove(marked.elementAt(i));
			}
			
			// i again equals marked.size(), the number of slots written into indexes above.
			createButtons(indexes,i);
		}
		else {
			// No group: clears the mark analys set on the single visited button, so later searches
			// can reach it again.
			for (i=0; i<marked.size(); i++){
				((NewButton)gw.buttons.get(marked.elementAt(i))).setMarked(false);
			}
		}
		gw.printScore(0);
	}
	
	/**
	 * Walks every key in slot order, removing each button from the view through gw and then from
	 * the table.
	 */
	public void removeButtons(){
		for (int j = 0; j<keys.size(); j++ ){
			gw.removeButton(((NewButton)buttons.get(keys.elementAt(j))));
			buttons.remove(keys.elementAt(j));
		} 
	}
	/**
	 * Recurtion method. Analys elements in <b>buttons</b> Hashtable.
	 * Seeks square the same Newtons.  
	 * @param i
	 */
	public void analys(int i){
		((NewButton)buttons.get(keys.elementAt(i))).setMarked(true);//этот Newton уже просмотрен
		marked.addElement(keys.elementAt(i));//сохраняем индекс просмотренного Newton-а, 
		//чтобы впоследсвии уничтожить его
		if(leftAnalys((NewButton)buttons.get(keys.elementAt(i)))){//проверка на краевое положение кнопки
			//сравнение с другим Newton-ом, чей индекс меньше на 1
			if (((NewButton)buttons.get(keys.elementAt(i))).getFrame()==((NewButton)buttons.get(keys.elementAt(i-1))).getFrame() && ((NewButton)buttons.get(keys.elementAt(i-1))).isMarked() == false){
				// The recursion follows the neighbour's btnNum, which moveButtons and createButton
				// keep equal to its slot, and the marked flag keeps each slot from being visited
				// twice. Example: if slots 8, 9 and 15 share a frame, analys(8) goes right to 9,
				// then down from 9 to 15, giving marked = [8, 9, 15].
				analys(((NewButton)buttons.get(keys.elementAt(i-1))).getBtnNum());//рекурсия
			}
		}
		if(rightAnalys((NewButton)buttons.get(keys.elementAt(i)))){//проверка на краевое положение
			//сравнение с другим Newton-ом, чей индекс больше на 1
			if (((NewButton)buttons.get(keys.elementAt(i))).getFrame()==((NewButton)buttons.get(keys.elementAt(i+1))).getFrame() && ((NewButton)buttons.get(keys.elementAt(i+1))).isMarked() == false){
				analys(((NewButton)buttons.get(keys.elementAt(i+1))).getBtnNum());
			}
		}
		if(upAnalys((NewButton)buttons.get(keys.elementAt(i)))){//проверка на край вверху
			//сравнение с другим Newton-ом, чей индекс меньше на <количество_столбцов>
			if (((NewButton)buttons.get(keys.elementAt(i))).getFrame()==((NewButton)buttons.get(keys.elementAt(i-CN))).getFrame() && ((NewButton)buttons.get(keys.elementAt(i-CN))).isMarked() == false){
				analys(((NewButton)buttons.get(keys.elementAt(i-CN))).getBtnNum());
			}
		}
		if(downAnalys((NewButton)buttons.get(keys.elementAt(i)))){//проверка на край внизу
			//сравнение с другим Newton-ом, чей индекс больше на <количество_столбцов>
			if (((NewButton)buttons.get(keys.elementAt(i))).getFrame()==((NewButton)buttons.get(keys.elementAt(i+CN))).getFrame() && ((NewButton)buttons.get(keys.elementAt(i+CN))).isMarked() == false){
				analys(((NewButton)buttons.get(keys.elementAt(i+CN))).getBtnNum());
			}
		}
	}
	
	/**
	 * Returns false for a button in the left column, so analys never compares it with slot i-1,
	 * which is the last slot of the row above; the test uses the button's btnNum.
	 */
	private boolean leftAnalys(NewButton btn){
		for(i=0; i<leftFrames.length; i++){
			if (btn.getBtnNum() == leftFrames[i]){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The same test for the right column, which keeps slot i+1 (the first slot of the next row)
	 * out of the comparison.
	 */
	private boolean rightAnalys(NewButton btn){
		for(i=0; i<rightFrames.length; i++){
			if (btn.getBtnNum() == rightFrames[i]){
				return false;
			}
		}
		return true;
	}
	
	/**анализ вверх
	 * @param btn
	 * @return
	 */
	private boolean upAnalys(NewButton btn){
		// Top-row test, guarding the i-CN lookup in analys from going below slot 0.
		for(i=0; i<upFrames.length; i++){
			if (btn.getBtnNum() == upFrames[i]){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Bottom-row test, guarding the i+CN lookup from going past slot 41.
	 */
	private boolean downAnalys(NewButton btn){
		for(i=0; i<downFrames.length; i++){
			if (btn.getBtnNum() == downFrames[i]){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Top-row test by slot number instead of by button, for createButton, where the slot may be
	 * empty.
	 */
	private boolean upAnalys(int index){
		for(i=0; i<upFrames.length; i++){
			if (index == upFrames[i]){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * create <i>size</i> buttons at the given indexes.
	 * @param indexes
	 * @param size
	 */
	public void createButtons(int[] indexes, int size){
		
		// Refills slots in the order analysExt recorded them; a slot already filled by an earlier
		// cascade is skipped inside createButton.
		for(int i=0; i<size; i++){
		createButton(indexes[i]);
		}
	}
	
	/**
	 * Create new button.Replace Newtons with same frames. 
	 * @param i
	 */
	public void createButton(int i){
		
		// Acts only on an empty slot; an occupied slot returns at once, which ends the recursion.
		if(!buttons.containsKey(keys.elementAt(i))){
		if (upAnalys(i)){

			// If the slot above is occupied, that button moves down into slot i and its old slot
			// is refilled. If it is empty, it is filled first, then the second call for i takes
			// this branch and shifts that button down.
			if(buttons.containsKey(keys.elementAt(i-CN))){
			buttons.put(keys.elementAt(i), buttons.get(keys.elementAt(i-CN)));
			buttons.remove(keys.elementAt(i-CN));
			// Six steps of 5 pixels move the button 30 pixels down, 1 ms apart; the table already
			// holds it at slot i while it moves.
			for (j=0; j<6; j++){
				((NewButton)buttons.get(keys.elementAt(i))).setPosition(((NewButton)buttons.get(keys.elementAt(i))).getX(), ((NewButton)buttons.get(keys.elementAt(i))).getY()+5);
				try {	Thread.sleep(1);} catch (InterruptedException e) {e.printStackTrace();}
			}
			((NewButton)buttons.get(keys.elementAt(i))).setBtnNum(i);
			// Climbs the column until a top-row slot is refilled from btnStore, so one empty slot
			// drops each button above it by one row.
			createButton(i-CN);
		}
			else {createButton(i-CN); createButton(i);}

		}
		else {			
			// Top row: reuses the most recently stored button and places it at column i+1 of row
			// 1, where makeButtons put slot i. Vector.lastElement throws if btnStore is empty.
			buttons.put(keys.elementAt(i), btnStore.lastElement());
			((NewButton)buttons.get(keys.elementAt(i))).setFrame(idxRandom.nextInt(maxSeq*1000-1)/1000);
			((NewButton)buttons.get(keys.elementAt(i))).setPosition((i+1)*GameView.CELL, GameView.CELL+delta);
			((NewButton)buttons.get(keys.elementAt(i))).setMarked(false);

			((NewButton)buttons.get(keys.elementAt(i))).setVisible(true);
			
			((NewButton)buttons.get(keys.elementAt(i))).setBtnNum(i);
			// Takes the reused button out of btnStore so it cannot be placed twice.
			btnStore.removeElement(buttons.get(keys.elementAt(i)));
		}
	}
	}
	
	/**Swap buttons depends on direction(right,left,up,down)
	 * @param btn1
	 * @param btn2 - indexes
	 * @return btn1 or btn2
	 * @throws InterruptedException 
	 */
	public int moveButtons(int btn1, int btn2) throws InterruptedException{
		// Saved start position of the dragged button; the neighbour is moved until it reaches this
		// point.
		int btn1Xpos = ((NewButton)buttons.get(keys.elementAt(btn1))).getX();
		int btn1Ypos = ((NewButton)buttons.get(keys.elementAt(btn1))).getY();
		// Only the sign and size of btn1-btn2 are used: a gap under CN swaps with the side
		// neighbour, otherwise with the slot a row away toward btn2. Pressing 14 and releasing at
		// 2 gives a gap of 12, so 14 swaps with 8 and 8 is returned.
		if (btn1>btn2){
			 if (btn1-btn2<CN){//по горизонтали
				// Slides the dragged button 5 pixels per step, 1 ms apart, until it is no longer
				// right of its neighbour; the next loop moves the neighbour back with no pauses.
				while(((NewButton)buttons.get(keys.elementAt(btn1))).getX() > ((NewButton)buttons.get(keys.elementAt(btn1-1))).getX()){
					((NewButton)buttons.get(keys.elementAt(btn1))).setPosition(((NewButton)buttons.get(keys.elementAt(btn1))).getX()-5, ((NewButton)buttons.get(keys.elementAt(btn1))).getY() );
					Thread.sleep(1);
				}
				while(((NewButton)buttons.get(keys.elementAt(btn1-1))).getX() < btn1Xpos){
					((NewButton)buttons.get(keys.elementAt(btn1-1))).setPosition(((NewButton)buttons.get(keys.elementAt(btn1-1))).getX()+5, ((NewButton)buttons.get(keys.elementAt(btn1-1))).getY());
				}
				Thread.sleep(1);
				//обновляем значения в хеш-таблице
				btnBuff = ((NewButton)buttons.get(keys.elementAt(btn1)));
				buttons.remove(keys.elementAt(btn1));
				buttons.put(keys.elementAt(btn1), buttons.get(keys.elementAt(btn1-1)));
				buttons.remove(keys.elementAt(btn1-1));
				buttons.put(keys.elementAt(btn1-1), btnBuff);
				
				((NewButton)buttons.get(keys.elementAt(btn1))).setBtnNum(btn1);
				((NewButton)buttons.get(keys.elementAt(btn1-1))).setBtnNum(btn1-1);
				// Returns the slot that now holds the dragged button.
				return btn1-1;
			}
			else {//по вертикали
				// The same pattern on y, with the slot CN above.
				while(((NewButton)buttons.get(keys.elementAt(btn1))).getY() > ((NewButton)buttons.get(keys.elementAt(btn1-CN))).getY()){
					((NewButton)buttons.get(keys.elementAt(btn1))).setPosition(((NewButton)buttons.get(keys.elementAt(btn1))).getX(), ((NewButton)buttons.get(keys.elementAt(btn1))).getY()-5 );
					Thread.sleep(1);
				}
				while(((NewButton)buttons.get(keys.elementAt(btn1-CN))).getY() < btn1Ypos){
					((NewButton)buttons.get(keys.elementAt(btn1-CN))).setPosition(((NewButton)buttons.get(keys.elementAt(btn1-CN))).getX(), ((NewButton)buttons.get(keys.elementAt(btn1-CN))).getY()+5);
				}
				Thread.sleep(1);
				btnBuff = ((NewButton)buttons.get(keys.elementAt(btn1)));
				buttons.remove(keys.elementAt(btn1));
				buttons.put(keys.elementAt(btn1), buttons.get(keys.elementAt(btn1-CN)));
				buttons.remove(keys.elementAt(btn1-CN));
				buttons.put(keys.elementAt(btn1-CN), btnBuff);
				
				
				((NewButton)buttons.get(keys.elementAt(btn1))).setBtnNum(btn1);
				((NewButton)buttons.get(keys.elementAt(btn1-CN))).setBtnNum(btn1-CN);
				return btn1-CN;
			}
		}
		else { 
			// Mirror of the first branch for a release at a higher slot: swaps with btn1+1 when
			// the gap is under CN, otherwise with btn1+CN.
			if(btn2-btn1<CN){
				while(((NewButton)buttons.get(keys.elementAt(btn1))).getX() < ((NewButton)buttons.get(keys.elementAt(btn1+1))).getX()){
					((NewButton)buttons.get(keys.elementAt(btn1))).setPosition(((NewButton)buttons.get(keys.elementAt(btn1))).getX()+5, ((NewButton)buttons.get(keys.elementAt(btn1))).getY() );
					Thread.sleep(1);
				}
				while(((NewButton)buttons.get(keys.elementAt(btn1+1))).getX() > btn1Xpos){
					((NewButton)buttons.get(keys.elementAt(btn1+1))).setPosition(((NewButton)buttons.get(keys.elementAt(btn1+1))).getX()-5, ((NewButton)buttons.get(keys.elementAt(btn1+1))).getY());
				}
				Thread.sleep(1);
				//обновляем значения в хеш-таблице
				btnBuff = ((NewButton)buttons.get(keys.elementAt(btn1)));
				buttons.remove(keys.elementAt(btn1));
				buttons.put(keys.elementAt(btn1), buttons.get(keys.elementAt(btn1+1)));
				buttons.remove(keys.elementAt(btn1+1));
				buttons.put(keys.elementAt(btn1+1), btnBuff);
				
				((NewButton)buttons.get(keys.elementAt(btn1))).setBtnNum(btn1);
				((NewButton)buttons.get(keys.elementAt(btn1+1))).setBtnNum(btn1+1);
				return btn1+1;
			}
			else {//по вертикали
				while(((NewButton)buttons.get(keys.elementAt(btn1))).getY() < ((NewButton)buttons.get(keys.elementAt(btn1+CN))).getY()){
					((NewButton)buttons.get(keys.elementAt(btn1))).setPosition(((NewButton)buttons.get(keys.elementAt(btn1))).getX(), ((NewButton)buttons.get(keys.elementAt(btn1))).getY()+5 );
					Thread.sleep(1);
				}
				while(((NewButton)buttons.get(keys.elementAt(btn1+CN))).getY() > btn1Ypos){
					((NewButton)buttons.get(keys.elementAt(btn1+CN))).setPosition(((NewButton)buttons.get(keys.elementAt(btn1+CN))).getX(), ((NewButton)buttons.get(keys.elementAt(btn1+CN))).getY()-5);
				}
				Thread.sleep(1);
				//обновляем значения в хеш-таблице
				btnBuff = ((NewButton)buttons.get(keys.elementAt(btn1)));
				buttons.remove(keys.elementAt(btn1));
				buttons.put(keys.elementAt(btn1), buttons.get(keys.elementAt(btn1+CN)));
				buttons.remove(keys.elementAt(btn1+CN));
				buttons.put(keys.elementAt(btn1+CN), btnBuff);
				
				
				((NewButton)buttons.get(keys.elementAt(btn1))).setBtnNum(btn1);
				((NewButton)buttons.get(keys.elementAt(btn1+CN))).setBtnNum(btn1+CN);
				// Returns the slot one row below, where the dragged button now sits.
				return btn1+CN;
			}
		}
	}

	/**
	 * Holds presed Newtons index. 
	 * @param btnPressed
	 */
	public void setBtnPressed(int btnPressed) {
		// Slot where the drag started; analysMove compares it with btnReleased and swaps from this
		// slot.
		this.btnPressed = btnPressed;
	}

	public int getBtnPressed() {
		return btnPressed;
	}


	public void setBtnReleased(int btnReleased) {
		this.btnReleased = btnReleased;
	}

	public int getBtnReleased() {
		return btnReleased;
	}
}
