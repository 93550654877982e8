/**
 * Turns the current value of one typed input track into numbers and writes them to every typed
 * output slot. handleEvent picks a track by the kind of the event's component and converts its
 * value to float rows, which the transform methods map axis by axis through the coefficient slots.
 * A single value travels as one four-wide row through sendAll; a list travels as several rows
 * through sendAllTracks, where single-value slots keep only the first row. Each slot write is
 * followed by propagate, and once a text output is linked the transformed numbers are also written
 * as text to the string slots.
 */
public final class AnimationNode extends OwnedElement implements Dispatchable,
		Processable {
	/**
	 * Input tracks: each one's third constructor argument matches the kind number handleEvent
	 * reads it under, so scalarTrack (3) answers kind 3 and vec3ListTrack (15) answers kind 15.
	 */
	public final ToggleNode boolTrack = new ToggleNode(this, -1, 0, -1, null);
	public final ColorComponent colorTrack = new ColorComponent(this, -1, 1, -1, null);
	public final ColorList colorListTrack = new ColorList(this, -1, 2, -1, null);
	public final FloatSlot scalarTrack = new FloatSlot(this, -1, 3, -1, null);
	public final KeyframeTrack floatListTrack = new KeyframeTrack(this, -1, 4, -1, null);
	public final IntItem intTrack = new IntItem(this, -1, 5, -1, null);
	public final IntArrayTrack intArrayTrack = new IntArrayTrack(this, -1, 6, -1, null);
	public final Vec4Attribute rotationTrack = new Vec4Attribute(this, -1, 7, -1, null);
	public final Vec4ListAttribute rotationListTrack = new Vec4ListAttribute(this, -1, 8, -1, null);
	public final StringValue stringTrack = new StringValue(this, -1, 9, -1, null);
	public final TextItemList stringListTrack = new TextItemList(this, -1, 10, -1, null);
	public final FloatTrack timeTrack = new FloatTrack(this, -1, 11, -1, null);
	public final FloatPoint2 vec2Track = new FloatPoint2(this, -1, 12, -1, null);
	public final PointList vec2ListTrack = new PointList(this, -1, 13, -1, null);
	public final Vec3Attribute vec3Track = new Vec3Attribute(this, -1, 14, -1, null);
	public final Vec3ListAttribute vec3ListTrack = new Vec3ListAttribute(this, -1, 15, -1, null);
	/**
	 * Output slots, numbered 0 to 15 in their fourth argument. sendAll and sendAllTracks write all
	 * of them except stringSlot and stringListSlot, which only receive text and only while traced
	 * is true.
	 */
	public final ToggleNode boolSlot = new ToggleNode(this, -1, -1, 0, null);
	public final ColorComponent colorSlot = new ColorComponent(this, -1, -1, 1, null);
	public final ColorList colorListSlot = new ColorList(this, -1, -1, 2, null);
	public final FloatSlot scalarSlot = new FloatSlot(this, -1, -1, 3, null);
	public final KeyframeTrack floatListSlot = new KeyframeTrack(this, -1, -1, 4, null);
	public final IntItem intSlot = new IntItem(this, -1, -1, 5, null);
	public final IntArrayTrack intArraySlot = new IntArrayTrack(this, -1, -1, 6, null);
	public final Vec4Attribute rotationSlot = new Vec4Attribute(this, -1, -1, 7, null);
	public final Vec4ListAttribute rotationListSlot = new Vec4ListAttribute(this, -1, -1, 8, null);
	public final StringValue stringSlot = new StringValue(this, -1, -1, 9, null);
	public final TextItemList stringListSlot = new TextItemList(this, -1, -1, 10, null);
	public final FloatTrack timeSlot = new FloatTrack(this, -1, -1, 11, null);
	public final FloatPoint2 vec2Slot = new FloatPoint2(this, -1, -1, 12, null);
	public final PointList vec2ListSlot = new PointList(this, -1, -1, 13, null);
	public final Vec3Attribute vec3Slot = new Vec3Attribute(this, -1, -1, 14, null);
	public final Vec3ListAttribute vec3ListSlot = new Vec3ListAttribute(this, -1, -1, 15, null);
	/**
	 * coeff0..coeff3 are the per-axis scales and coeff4..coeff7 the per-axis offsets, so axis k
	 * maps to coeff[k] * x + coeff[k+4]; the scales default to 1.
	 */
	public final FloatSlot coeff0 = new FloatSlot(this, 0, 16, 16, null, 1f);
	public final FloatSlot coeff1 = new FloatSlot(this, 1, 17, 17, null, 1f);
	public final FloatSlot coeff2 = new FloatSlot(this, 2, 18, 18, null, 1f);
	public final FloatSlot coeff3 = new FloatSlot(this, 3, 19, 19, null, 1f);
	public final FloatSlot coeff4 = new FloatSlot(this, 4, 20, 20, null);
	public final FloatSlot coeff5 = new FloatSlot(this, 5, 21, 21, null);
	public final FloatSlot coeff6 = new FloatSlot(this, 6, 22, 22, null);
	public final FloatSlot coeff7 = new FloatSlot(this, 7, 23, 23, null);
	public final ToggleNode rootValueTrack = new ToggleNode(this, 8, 24, 24, null);
	/**
	 * Set by linkChild and not cleared anywhere in this class, so once it is true every later
	 * value also produces text.
	 */
	private boolean traced = false;
	/**
	 * One formatter reused by sendDouble: it is overwritten with each time value and read straight
	 * back, so its state does not carry over between calls.
	 */
	private TimeCode timeCode = new TimeCode();

	/**
	 * Writes only axis 0; with coeff0 = 2 and coeff4 = 0.5, an input of 3 gives 2 * 3 + 0.5 = 6.5.
	 * values needs at least one entry, and its other entries are left as they were.
	 */
	private final void transformX(float f, float[] values) {
		values[0] = coeff0.getValue() * f + coeff4.getValue();
	}

	/**
	 * Each wider transform calls the narrower one first and adds one axis, so fs and values must
	 * both hold at least as many entries as the axes written.
	 */
	private final void transformXY(float[] fs, float[] values) {
		transformX(fs[0], values);
		values[1] = coeff1.getValue() * fs[1] + coeff5.getValue();
	}

	private final void transformXYZ(float[] fs, float[] values) {
		transformXY(fs, values);
		values[2] = coeff2.getValue() * fs[2] + coeff6.getValue();
	}

	private final void transformXYZW(float[] fs, float[] values) {
		transformXYZ(fs, values);
		values[3] = coeff3.getValue() * fs[3] + coeff7.getValue();
	}

	/**
	 * The component argument is used only for its kind; the value comes from this node's own track
	 * of the same number. Kinds without a case do nothing, and the method returns true either way.
	 */
	public final boolean handleEvent(int i, Component2 component) {
		switch (component.getKind()) {
		case 3: {
			float f = scalarTrack.getValue();
			sendFloat(i, f);
			break;
		}
		case 15: {
			Vec3Source[] strokes = vec3ListTrack.toArray();
			sendVec3List(i, strokes);
			break;
		}
		// sendRaw passes the values to sendQuad, which drops any array that is not exactly four
		// long.
		case 7: {
			sendRaw(i, rotationTrack.getValues());
			break;
		}
		case 8: {
			Vec4Source[] paths = rotationListTrack.toArray();
			sendRotations(i, paths);
			break;
		}
		case 13: {
			FloatPointSource[] points = vec2ListTrack.getPointArray();
			sendVec2List(i, points);
			break;
		}
		case 14: {
			// sendTriple sends nothing unless exactly three values come back; the same holds for
			// the RGB array of colorTrack below.
			float[] fs = vec3Track.getValues();
			sendTripleRaw(i, fs);
			break;
		}
		case 2: {
			ColorSource[] colors = colorListTrack.getColorArray();
			sendColors(i, colors);
			break;
		}
		case 1: {
			float[] is = colorTrack.getRgb();
			sendVector(i, is);
			break;
		}
		case 5: {
			int value = intTrack.getValue();
			sendInt(i, value);
			break;
		}
		case 9: {
			String string = stringTrack.getText();
			sendLabel(i, string);
			break;
		}
		case 10: {
			StringSource[] items = stringListTrack.getItems();
			sendMarkers(i, items);
			break;
		}
		case 11: {
			// The time stays a double here so the text built in sendDouble keeps full precision;
			// only the numeric slots get a float.
			double d = timeTrack.getValue();
			sendDouble(i, d);
			break;
		}
		case 6: {
			IntSource[] samples = intArrayTrack.toArray();
			sendPoints(i, samples);
			break;
		}
		case 4: {
			FloatSource[] samples = floatListTrack.getKeyArray();
			sendSamples(i, samples);
			break;
		}
		case 0: {
			boolean bool = boolTrack.isEnabled();
			sendBoolean(i, bool);
			break;
		}
		case 12: {
			float[] fs = vec2Track.getCoords();
			sendPairRaw(i, fs);
			break;
		}
		}
		return true;
	}

	public final void linkChild(int i, VisualElement visualelement, int position,
			boolean bool, int mode) throws ExtNode {
		// The parent link is made before the flag is set, so an exception from it leaves traced
		// unchanged.
		super.linkChild(i, visualelement, position, bool, mode);
		// text outputs are linked, so values are also sent as strings
		if (i == 9 || i == 10)
			traced = true;
	}

	/**
	 * Formats each row as its first count values joined by single spaces, e.g. rows {1, 2, 0, 0}
	 * and {3, 4, 0, 0} with count 2 give "1.0 2.0" and "3.0 4.0"; columns past count are ignored,
	 * and every row needs at least count entries.
	 */
	private final void sendMatrices(int i, int count, float[][] fs) {
		if (traced) {
			String[] strings = new String[fs.length];
			for (int row = 0; row < fs.length; row++) {
				StringBuffer stringbuffer = new StringBuffer();
				for (int column = 0; column < count; column++) {
					float f = fs[row][column];
					stringbuffer.append(f);
					if (column < count - 1)
						stringbuffer.append(' ');
				}
				strings[row] = stringbuffer.toString();
			}
			sendStrings(i, strings);
		}
	}

	private final void sendStrings(int i, String[] strings) {
		if (traced) {
			// The single-string slot takes only strings[0], so strings must not be empty.
			sendTrack(i, stringSlot, strings);
			sendTrack(i, stringListSlot, strings);
		}
	}

	private final void sendFloats(int i, int count, float[] fs) {
		if (traced) {
			// Same format as one row of sendMatrices: count 3 over {1, 2.5, 0, 0} gives "1.0 2.5
			// 0.0".
			StringBuffer stringbuffer = new StringBuffer();
			for (int column = 0; column < count; column++) {
				float f = fs[column];
				stringbuffer.append(f);
				if (column < count - 1)
					stringbuffer.append(' ');
			}
			sendString(i, stringbuffer.toString());
		}
	}

	private final void sendString(int i, String string) {
		if (traced) {
			// Both string slots get the same text; the list slot holds it as its only item.
			applyStringTrack(i, stringSlot, string);
			applyStringTrack(i, stringListSlot, string);
		}
	}

	private final void sendBoolean(int i, boolean bool) {
		// A boolean travels as 1 or 0 on the numeric slots, but sendScalar is told not to format
		// it, so its text reads true or false instead of 1.0 or 0.0.
		if (bool) {
			sendScalar(i, 1.0F, false);
			if (traced)
				sendString(i, "true");
		} else {
			sendScalar(i, 0.0F, false);
			if (traced)
				sendString(i, "false");
		}
	}

	private final void sendVector(int i, float[] is) {
		sendTriple(i, is);
	}

	private final void sendColors(int i, ColorSource[] colorsources) {
		// Every color's RGB row must have at least three values, and sendTriples acts only when
		// there are exactly three colors.
		float[][] fs = new float[colorsources.length][];
		for (int index = 0; index < colorsources.length; index++)
			fs[index] = colorsources[index].getRgb();
		sendTriples(i, fs);
	}

	private final void sendFloat(int i, float f) {
		sendScalar(i, f, true);
	}

	private final void sendSamples(int i, FloatSource[] samples) {
		float[] fs = new float[samples.length];
		for (int index = 0; index < samples.length; index++)
			fs[index] = samples[index].getValue();
		sendPointList(i, fs, true);
	}

	private final void sendScalar(int i, float f, boolean bool) {
		// Four wide even for one axis because sendAll accepts nothing else; axes 1 to 3 stay 0, so
		// 6.5 goes out as {6.5, 0, 0, 0}, and with bool set its text is just "6.5".
		float[] fs = new float[4];
		transformX(f, fs);
		sendAll(i, fs);
		if (bool)
			sendFloats(i, 1, fs);
	}

	private final void sendPair(int i, float[] fs) {
		// Arrays that are null or not exactly two long are dropped with no slot write and no text.
		if (fs == null || fs.length != 2)
			return;
		// Axes 2 and 3 stay 0; e.g. {1, 2} with scales 1 and offsets 0 goes out as {1, 2, 0, 0}
		// and as the text "1.0 2.0".
		float[] transformed = new float[4];
		transformXY(fs, transformed);
		sendAll(i, transformed);
		sendFloats(i, 2, transformed);
	}

	private final void sendTriple(int i, float[] fs) {
		if (fs == null || fs.length != 3)
			return;
		float[] transformed = new float[4];
		transformXYZ(fs, transformed);
		sendAll(i, transformed);
		sendFloats(i, 3, transformed);
	}

	private final void sendQuad(int i, float[] fs) {
		if (fs == null || fs.length != 4)
			return;
		// All four axes are mapped, so none keeps its initial 0.
		float[] transformed = new float[4];
		transformXYZW(fs, transformed);
		sendAll(i, transformed);
		sendFloats(i, 4, transformed);
	}

	private final void sendInt(int i, int value) {
		// The int is widened to float, so magnitudes above 2^24 may lose their lowest digits
		// before the transform.
		sendScalar(i, value, true);
	}

	private final void sendPoints(int i, IntSource[] pointsamples) {
		float[] fs = new float[pointsamples.length];
		for (int index = 0; index < pointsamples.length; index++)
			fs[index] = pointsamples[index].getValue();
		sendPointList(i, fs, true);
	}

	/**
	 * Each scalar becomes its own four-wide row, so an input of n samples gives n rows with only
	 * axis 0 set; an input of no samples sends nothing.
	 */
	private final void sendPointList(int i, float[] fs, boolean bool) {
		if (fs.length == 0)
			return;
		float[][] transformed = new float[fs.length][];
		for (int index = 0; index < fs.length; index++) {
			transformed[index] = new float[4];
			transformX(fs[index], transformed[index]);
		}
		sendAllTracks(i, transformed);
		if (bool)
			sendMatrices(i, 1, transformed);
	}

	private final void sendPairs(int i, float[][] fs) {
		// Here the check is on the number of rows: the list must hold exactly two points, and each
		// point needs at least two coordinates for transformXY.
		if (fs == null || fs.length != 2)
			return;
		float[][] transformed = new float[fs.length][];
		for (int index = 0; index < fs.length; index++) {
			transformed[index] = new float[4];
			transformXY(fs[index], transformed[index]);
		}
		sendAllTracks(i, transformed);
		sendMatrices(i, 2, transformed);
	}

	private final void sendTriples(int i, float[][] fs) {
		// Acts only on exactly three rows, each with at least three values; sendColors and
		// sendVec3List feed this.
		if (fs == null || fs.length != 3)
			return;
		float[][] transformed = new float[fs.length][];
		for (int index = 0; index < fs.length; index++) {
			transformed[index] = new float[4];
			transformXYZ(fs[index], transformed[index]);
		}
		sendAllTracks(i, transformed);
		sendMatrices(i, 3, transformed);
	}

	private final void sendQuads(int i, float[][] fs) {
		// Acts only on exactly four rows, each with at least four values.
		if (fs == null || fs.length != 4)
			return;
		float[][] transformed = new float[fs.length][];
		for (int index = 0; index < fs.length; index++) {
			transformed[index] = new float[4];
			transformXYZW(fs[index], transformed[index]);
		}
		sendAllTracks(i, transformed);
		sendMatrices(i, 4, transformed);
	}

	/**
	 * Each slot's sendTrack overload decides what it takes from the rows; the single-value ones
	 * keep only fs[0] and propagate it before the next slot is written.
	 */
	private final void sendAllTracks(int i, float[][] fs) {
		sendTrack(i, boolSlot, fs);
		sendTrack(i, colorSlot, fs);
		sendTrack(i, colorListSlot, fs);
		sendTrack(i, scalarSlot, fs);
		sendTrack(i, floatListSlot, fs);
		sendTrack(i, intSlot, fs);
		sendTrack(i, intArraySlot, fs);
		sendTrack(i, rotationSlot, fs);
		sendTrack(i, rotationListSlot, fs);
		sendTrack(i, timeSlot, fs);
		sendTrack(i, vec2Slot, fs);
		sendTrack(i, vec2ListSlot, fs);
		sendTrack(i, vec3Slot, fs);
		sendTrack(i, vec3ListSlot, fs);
	}

	private final void sendTrack(int i, ColorList colorlist, float[][] fs) {
	}

	private final void sendTrack(int i, KeyframeTrack keyframetrack, float[][] fs) {
	}

	private final void sendTrack(int i, IntArrayTrack intarraytrack, float[][] fs) {
	}

	private final void sendTrack(int i, Vec4ListAttribute vec4listattribute,
			float[][] fs) {
	}

	private final void sendTrack(int i, TextItemList textitemlist, String[] strings) {
	}

	private final void sendTrack(int i, PointList pointlist, float[][] fs) {
	}

	private final void sendTrack(int i, Vec3ListAttribute vec3listattribute,
			float[][] fs) {
	}

	private final void sendTrack(int i, ToggleNode togglenode, float[][] fs) {
		// fs is never empty: sendPointList drops an input of zero samples.
		float[] first = fs[0];
		applyTrack(i, togglenode, first);
	}

	private final void sendTrack(int i, ColorComponent colorcomponent, float[][] fs) {
		float[] first = fs[0];
		applyTrack(i, colorcomponent, first);
	}

	private final void sendTrack(int i, FloatSlot floatslot, float[][] fs) {
		float[] first = fs[0];
		applyTrack(i, floatslot, first);
	}

	private final void sendTrack(int i, IntItem intitem, float[][] fs) {
		float[] first = fs[0];
		applyTrack(i, intitem, first);
	}

	private final void sendTrack(int i, Vec4Attribute vec4attribute, float[][] fs) {
		float[] first = fs[0];
		applyTrack(i, vec4attribute, first);
	}

	private final void sendTrack(int i, StringValue stringvalue, String[] strings) {
		String string = strings[0];
		applyStringTrack(i, stringvalue, string);
	}

	private final void sendTrack(int i, FloatTrack floattrack, float[][] fs) {
	}

	private final void sendTrack(int i, FloatPoint2 floatpoint2, float[][] fs) {
		float[] first = fs[0];
		applyTrack(i, floatpoint2, first);
	}

	private final void sendTrack(int i, Vec3Attribute vec3attribute, float[][] fs) {
		float[] first = fs[0];
		applyTrack(i, vec3attribute, first);
	}

	private final void sendAll(int i, float[] fs) {
		// Single-row counterpart of sendAllTracks: every numeric slot gets this one four-wide row,
		// list slots as a one-item list; arrays of any other length send nothing.
		if (fs == null || fs.length != 4)
			return;
		applyTrack(i, boolSlot, fs);
		applyTrack(i, colorSlot, fs);
		applyTrack(i, colorListSlot, fs);
		applyTrack(i, scalarSlot, fs);
		applyTrack(i, floatListSlot, fs);
		applyTrack(i, intSlot, fs);
		applyTrack(i, intArraySlot, fs);
		applyTrack(i, rotationSlot, fs);
		applyTrack(i, rotationListSlot, fs);
		applyTrack(i, timeSlot, fs);
		applyTrack(i, vec2Slot, fs);
		applyTrack(i, vec2ListSlot, fs);
		applyTrack(i, vec3Slot, fs);
		applyTrack(i, vec3ListSlot, fs);
	}

	private final void sendRaw(int i, float[] fs) {
		sendQuad(i, fs);
	}

	private final void sendRotations(int i, Vec4Source[] paths) {
		float[][] fs = new float[paths.length][];
		for (int index = 0; index < paths.length; index++)
			fs[index] = paths[index].getValues();
		sendQuads(i, fs);
	}

	private final void applyTrack(int i, ColorList colorlist, float[] fs) {
		// The row is wrapped so the list slot holds exactly one entry; the data is set before
		// propagate so listeners see the new value.
		colorlist.setData(new float[][]{fs});
		colorlist.propagate(i, null);
	}

	private final void applyTrack(int i, KeyframeTrack keyframetrack, float[] fs) {
		// Only axis 0 is kept, as a one-item list.
		keyframetrack.setValues(new float[]{fs[0]});
		keyframetrack.propagate(i, null);
	}

	private final void applyTrack(int i, IntArrayTrack intarraytrack, float[] fs) {
		// The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2; NaN becomes 0 and
		// values past the int range clamp to its limits.
		intarraytrack.setIndices(new int[]{(int) fs[0]});
		intarraytrack.propagate(i, null);
	}

	private final void applyTrack(int i, Vec4ListAttribute vec4listattribute, float[] fs) {
		vec4listattribute.setAll(new float[][]{fs});
		vec4listattribute.propagate(i, null);
	}

	private final void applyStringTrack(int i, TextItemList textitemlist, String string) {
		textitemlist.setLabels(new String[] { string });
		textitemlist.propagate(i, null);
	}

	private final void applyTrack(int i, PointList pointlist, float[] fs) {
		pointlist.setData(new float[][]{fs});
		pointlist.propagate(i, null);
	}

	private final void applyTrack(int i, Vec3ListAttribute vec3listattribute, float[] fs) {
		vec3listattribute.setAll(new float[][]{fs});
		vec3listattribute.propagate(i, null);
	}

	private final void applyTrack(int i, ToggleNode togglenode, float[] fs) {
		// Any nonzero axis 0 enables the toggle; -0.0 counts as zero, while NaN is unequal to zero
		// and so enables it.
		togglenode.setEnabled(fs[0] != 0.0);
		togglenode.propagate(i, null);
	}

	private final void applyTrack(int i, ColorComponent colorcomponent, float[] fs) {
		// Gets the whole four-wide row, axis 3 included.
		colorcomponent.setRgb(fs);
		colorcomponent.propagate(i, null);
	}

	private final void applyTrack(int i, FloatSlot floatslot, float[] fs) {
		floatslot.setValue(fs[0]);
		floatslot.propagate(i, null);
	}

	private final void applyTrack(int i, IntItem intitem, float[] fs) {
		intitem.setValue((int) fs[0]);
		intitem.propagate(i, null);
	}

	private final void applyTrack(int i, Vec4Attribute vec4attribute, float[] fs) {
		vec4attribute.setValues(fs);
		vec4attribute.propagate(i, null);
	}

	private final void applyStringTrack(int i, StringValue stringvalue, String string) {
		stringvalue.setText(string);
		stringvalue.propagate(i, null);
	}

	private final void applyTrack(int i, FloatTrack floattrack, float[] fs) {
		floattrack.setValue(fs[0]);
		floattrack.propagate(i, null);
	}

	private final void applyTrack(int i, FloatPoint2 floatpoint2, float[] fs) {
		// Receives all four values, not just two coordinates; axes 2 and 3 are 0 when the source
		// was a pair.
		floatpoint2.setCoords(fs);
		floatpoint2.propagate(i, null);
	}

	private final void applyTrack(int i, Vec3Attribute vec3attribute, float[] fs) {
		vec3attribute.setValuesArray(fs);
		vec3attribute.propagate(i, null);
	}

	private final void sendLabel(int i, String string) {
	}

	private final void sendMarkers(int i, StringSource[] stringsources) {
	}

	private final void sendDouble(int i, double d) {
		// The numeric slots get a float, and with false no numeric text is made; the text comes
		// from the time code instead.
		sendScalar(i, (float) d, false);
		if (traced) {
			// timeCode is set and read back at once, so the string always matches this call's d.
			timeCode.setSeconds(d);
			sendString(i, timeCode.toString());
		}
	}

	private final void sendPairRaw(int i, float[] fs) {
		sendPair(i, fs);
	}

	private final void sendVec2List(int i, FloatPointSource[] floatpointsources) {
		float[][] fs = new float[floatpointsources.length][];
		for (int index = 0; index < floatpointsources.length; index++)
			fs[index] = floatpointsources[index].getCoords();
		sendPairs(i, fs);
	}

	private final void sendTripleRaw(int i, float[] fs) {
		sendTriple(i, fs);
	}

	private final void sendVec3List(int i, Vec3Source[] stroke2s) {
		float[][] fs = new float[stroke2s.length][];
		for (int index = 0; index < stroke2s.length; index++)
			fs[index] = stroke2s[index].getValues();
		sendTriples(i, fs);
	}
}
