/**
 * Reports whether button 1 changed since the last call, storing 0 while pressed and -1 otherwise.
 */
public class InputState {

	private int state = -1;

	public boolean stateChanged(final MouseMapper mm) {
		boolean stateChanged = false;
		int s = -1;
		
		if (mm.buttonDown(MouseMapper.BUTTON1)) {
			s = 0;
		}

		if (s != state)
			stateChanged = true;
		
		state = s;
		
		return stateChanged;
	}

	public int getState() {
		return state;
	}
}
