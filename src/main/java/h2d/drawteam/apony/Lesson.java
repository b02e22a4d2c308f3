/*
 * Holds one lesson's values parsed from the lesson XML, plus an index that is set after sorting;
 * every field except index is set once in the constructor.
 */
package h2d.drawteam.apony;

public class Lesson {
	private int id;
	private String name;
	private int steps;
	private int rate;
	private int lock;
	private int order;
	private int index;

	public Lesson(int l_id, String l_name, int l_steps, int l_rate, int l_lock, int l_order){
		id = l_id;
		name = l_name;
		steps = l_steps;
		rate = l_rate;
		lock = l_lock;
		order = l_order;
	}

	public int getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public int getSteps(){
		return steps;
	}

	public int getRate(){
		return rate;
	}

	public int getLock(){
		return lock;
	}

	public int getOrder(){
		return order;
	}

	public int getIndex(){
		return index;
	}

	public void setIndex(int value){
		index = value;
	}
}
