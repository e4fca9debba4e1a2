/*
 * Keeps a registry of TxtModel text-record layouts and rewrites or builds those layouts as arrays
 * of TxtElement fields. Models enter through addModel, which indexes each one by key, by
 * lowercased file name and by numeric type in a 256-slot array; the find methods read those three
 * indexes back. modifyModel picks a registered model by type and hands its element array to one
 * rewrite routine, which mostly walks LineModelArrayElement rows and gives each row a new element
 * array with changed lengths, alignment and var numbers. The make methods build fresh request
 * layouts from a fixed keyword, blanks and \r\n breaks, some with a repeating sub-row model, and
 * do not register what they return. Several rewrites also call setters on existing element
 * objects, so those changes show through every other reference to them.
 */
package com.px.txt.model;

import com.chen.util.StringTool;
import com.px.txt.element.BlankStringElement;
import com.px.txt.element.ConstVarStringElement;
import com.px.txt.element.DecimalElement;
import com.px.txt.element.LineModelArrayElement;
import com.px.txt.element.NormalStringElement;
import com.px.txt.element.RangeBlankStringElement;
import com.px.txt.element.RangeVarStringElement;
import com.px.txt.element.TxtElement;
import com.px.txt.element.VarStringElement;

import java.util.HashMap;

public class TxtModelManager {
	private static final String TAG = "TxtModelManager";

	/**
	 * Models by key; a later model with the same key replaces the earlier one.
	 */
	private final HashMap<String, TxtModel> keyMap;

	/**
	 * Models by file name lowercased with the default locale, so findModelByName matches
	 * regardless of case; an entry keeps the name the model had at registration even if
	 * setFileName changes it later.
	 */
	private final HashMap<String, TxtModel> nameMap;

	/**
	 * Slot n holds the last registered model whose type was n; types outside 0..255 never get a
	 * slot, and findModel(int) returns null for them.
	 */
	private final TxtModel[] typeMap;

	public TxtModelManager() {
		keyMap = new HashMap<String, TxtModel>();
		nameMap = new HashMap<String, TxtModel>();
		typeMap = new TxtModel[256];// 按类型寻址
	}

	/**
	 * Indexes one model in every map that applies: a model with key "GQ", file name "A.TXT" and
	 * type 49 lands under keyMap "GQ", nameMap "a.txt" and typeMap[49]. Key and name are indexed
	 * only when StringTool.isNotEmpty accepts them, and type only inside 0..255, so a model can be
	 * reachable through some lookups and not others.
	 */
	public void addModel(TxtModel model) {
		String key = model.getKey();
		String name = model.getFileName();
		int type = model.getType();
		if (StringTool.isNotEmpty(key))
			keyMap.put(key, model);
		if (StringTool.isNotEmpty(name))
			nameMap.put(name.toLowerCase(), model);
		if (type >= 0 && type < typeMap.length)
			typeMap[type] = model;
	}

	/**
	 * Applies the layout rewrite tied to a type to the model registered in that slot; types
	 * without a case do nothing. The model must be registered first, since an empty slot makes the
	 * getElements call throw NullPointerException. Each rewrite works from the current layout, so
	 * running the same type twice changes it again, for instance type 4 would gain a second
	 * inserted blank; call it once per type after loading.
	 */
	public void modifyModel(int type) {
		switch (type) {
			case 4: {
				TxtModel ctmodel = typeMap[type];
				TxtElement[] txtElements = ctmodel.getElements();
				modifyCTModel(ctmodel, txtElements);
				break;
			}
			case 19: {
				TxtModel foodModel = typeMap[type];
				TxtElement[] txtElements = foodModel.getElements();
				modifyFoodInfo(txtElements);
				break;
			}
			case 22: {
				TxtModel responseModel = typeMap[type];
				TxtElement[] txtElements = responseModel.getElements();
				modifyResponseModel(responseModel, txtElements);
				break;
			}

			case 23: {
				TxtModel model = typeMap[type];
				TxtElement[] txtElements = model.getElements();
				// Only the model's fileName changes here; nameMap still lists it under the
				// lowercased name it had when addModel ran.
				model.setFileName("菜品套餐目录表.txt");
				modifyComboInfo(txtElements);
				break;
			}
			case 24: {
				TxtModel model = typeMap[type];
				// As with type 23, renaming does not touch nameMap, so findModelByName keeps
				// answering to the earlier file name.
				model.setName("菜品大类表");
				model.setFileName("菜品大类表.TXT");
				TxtElement[] txtElements = model.getElements();
				modifyBigTypeName(txtElements);
				break;
			}
			case 26: {
				TxtModel model = typeMap[type];
				TxtElement[] txtElements = model.getElements();
				modifyMethodInfo(txtElements);
				break;
			}
			case 28: {
				TxtModel model = typeMap[type];
				TxtElement[] txtElements = model.getElements();
				modifycomboFoodItemModel(txtElements);
				break;
			}
			case 30: {
				TxtModel model = typeMap[type];
				TxtElement[] txtElements = model.getElements();
				modifyWeightModel(txtElements);
				break;
			}
			case 33: {
				TxtModel model = typeMap[type];
				TxtElement[] txtElements = model.getElements();
				modifyTableName(txtElements);
				break;
			}
			case 36:// 临时菜
			{
				TxtModel model = typeMap[type];
				TxtElement[] txtElements = model.getElements();
				modifyTempFoodModel(model, txtElements);
			}
			break;
			case 37:// 赠菜申请
			{
				TxtModel model = typeMap[type];
				TxtElement[] txtElements = model.getElements();
				modifyGiftModel(model, txtElements);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Rebuilds each table row into five elements: element 1 becomes a new 20-long var 1 field and
	 * the row's last element is overwritten by the new type field. Trace with a row [a, b, c]: the
	 * copy loop gives [a, name, c] and stops with nIndex at 2; then index 2 takes the type field
	 * (var 2), index 3 the zone field (var 3) and index 4 a fresh \r\n. Because the array is fixed
	 * at five, rows must have exactly three elements; a longer row throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void modifyTableName(TxtElement[] txtElements) {

		// A null array counts as empty, so the loop simply does nothing.
		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			// Every top-level element must be a LineModelArrayElement; anything else fails this
			// cast.
			LineModelArrayElement lineModelArrayElement = (LineModelArrayElement) txtElements[i];
			TxtModel txtModel = lineModelArrayElement.getModel();
			// Five slots: the first two row elements, the type and zone fields, and a new \r\n.
			TxtElement[] newTxtElements = new TxtElement[5];
			TxtElement[] subTxtElemets = txtModel.getElements();
			int nIndex = 0;
			for (int j = 0; j < subTxtElemets.length; j++) {
				// 桌台名称
				if (j == 1) {
					VarStringElement varStringElement = new VarStringElement();
					varStringElement.setGravity(0);
					varStringElement.setLen(20);
					varStringElement.setVar(1);
					newTxtElements[j] = varStringElement;
				} else {
					newTxtElements[j] = subTxtElemets[j];
				}
				// 最后一个元素
				if (j == (subTxtElemets.length - 1)) {
					break;
				}
				// Not advanced on the last element, so the writes that follow start on the last
				// copied slot and replace it.
				nIndex++;
			}
			// 桌台类型
			VarStringElement varStringElement2 = new VarStringElement();
			varStringElement2.setLen(10);
			varStringElement2.setContent(" ");
			varStringElement2.setNeeded(false);
			varStringElement2.setType(TxtElement.TYPE_RANGE_VAR_STRING);
			varStringElement2.setVar(2);
			newTxtElements[nIndex++] = varStringElement2;
			// 桌台分区
			VarStringElement varStringElement3 = new VarStringElement();
			varStringElement3.setLen(10);
			varStringElement3.setNeeded(false);
			varStringElement3.setType(TxtElement.TYPE_RANGE_VAR_STRING);
			varStringElement3.setVar(3);
			newTxtElements[nIndex++] = varStringElement3;
			// \r\n
			NormalStringElement normalStringElement = new NormalStringElement();
			normalStringElement.setContent("\r\n");
			normalStringElement.setNeeded(false);
			newTxtElements[nIndex++] = normalStringElement;

			txtModel.setElements(newTxtElements);
		}
	}

	/**
	 * Widens the first field of each category row by one: a first field with var 1 and length 3 is
	 * replaced by one with var 1 and length 4, with 0 and 32 as the remaining constructor
	 * arguments. The new object goes straight into the row's own array, so no setElements call is
	 * needed, and the break right after index 0 leaves every other element untouched. The first
	 * element must be a VarStringElement; an empty row is skipped.
	 */
	private void modifyBigTypeName(TxtElement[] txtElements) {
		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			LineModelArrayElement lineModelArrayElement = (LineModelArrayElement) txtElements[i];
			TxtModel txtModel = lineModelArrayElement.getModel();

			TxtElement[] subTxtElemets = txtModel.getElements();
			for (int j = 0; j < subTxtElemets.length; j++) {
				if (j == 0) {
					VarStringElement elementsOrg = (VarStringElement) subTxtElemets[j];
					VarStringElement newElements = new VarStringElement(elementsOrg.getVar(), elementsOrg.getLen() + 1, 0, 32);
					subTxtElemets[j] = newElements;
					break;
				}
			}
		}
	}

	/**
	 * Reshapes each row into six elements: sub[0] at slot 0, sub[1] widened to 20 at slot 1, three
	 * new fields in place of element 2 at slots 2 to 4 (var 2 length 4 gravity 0, var 3 length 12
	 * gravity 1, var 4 length 9 gravity 1), and sub[3] at slot 5. Element 2 itself is dropped and
	 * anything past index 3 is ignored. sub[3] lands at slot 5 because the loop visits j in order,
	 * so the three new fields are already placed when j reaches 3.
	 */
	private void modifyMethodInfo(TxtElement[] txtElements) {
		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			LineModelArrayElement lineModelArrayElement = (LineModelArrayElement) txtElements[i];
			TxtModel txtModel = lineModelArrayElement.getModel();

			TxtElement[] subTxtElemets = txtModel.getElements();
			TxtElement[] newTxtElemets = new TxtElement[6];
			int nIndex = 0;
			for (int j = 0; j < subTxtElemets.length; j++) {
				if (j == 0 || j == 3) {
					newTxtElemets[nIndex++] = subTxtElemets[j];
				}
				if (j == 1) {
					VarStringElement varStringElement = (VarStringElement) subTxtElemets[j];
					// This changes the existing element object, not a copy, so the old row array
					// sees the new length too.
					varStringElement.setLen(20);
					newTxtElemets[nIndex++] = varStringElement;
				}
				if (j == 2) {
					VarStringElement varStringElemet1 = new VarStringElement();
					varStringElemet1.setLen(4);
					varStringElemet1.setGravity(0);
					varStringElemet1.setVar(2);
					newTxtElemets[nIndex++] = varStringElemet1;
					VarStringElement varStringElemet2 = new VarStringElement();
					varStringElemet2.setLen(12);
					varStringElemet2.setGravity(1);
					varStringElemet2.setVar(3);
					newTxtElemets[nIndex++] = varStringElemet2;
					VarStringElement varStringElemet3 = new VarStringElement();
					varStringElemet3.setLen(9);
					varStringElemet3.setGravity(1);
					varStringElemet3.setVar(4);
					newTxtElemets[nIndex++] = varStringElemet3;
				}
			}
			txtModel.setElements(newTxtElemets);
		}
	}

	/**
	 * Expands each food row into fifteen slots. Trace: sub[0] and sub[1] go to 0 and 1; sub[2],
	 * length 18, to 2; sub[3], length 8 gravity 1 with var v, to 3, followed by copies with vars
	 * v+1, v+2, v+3 at 4 to 6; sub[4], reset to var 7 length 4, to 7, with copies var 8, 9, 10 at
	 * 8 to 10; sub[6] as var 11 at 11; sub[7], length 75 var 12, at 12; sub[8], length 5 var 13,
	 * at 13; sub[9] at 14.
	 */
	private void modifyFoodInfo(TxtElement[] txtElements) {
		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			LineModelArrayElement lineModelArrayElement = (LineModelArrayElement) txtElements[i];
			TxtModel txtModel = lineModelArrayElement.getModel();

			TxtElement[] subTxtElemets = txtModel.getElements();
			// The size must equal the number of slots the branches below fill; adding a field
			// means raising it.
			TxtElement[] newTxtElemets = new TxtElement[15];
			int nIndex = 0;
			for (int j = 0; j < subTxtElemets.length; j++) {
				if (j == 0 || j == 1) {
					newTxtElemets[nIndex++] = subTxtElemets[j];
				}
				if (j == 2) {
					VarStringElement varStringElement = (VarStringElement) subTxtElemets[j];
					varStringElement.setLen(18);
					newTxtElemets[nIndex++] = varStringElement;
				}
				if (j == 3) {
					VarStringElement varStringElement = (VarStringElement) subTxtElemets[j];
					varStringElement.setLen(8);
					varStringElement.setGravity(1);
					newTxtElemets[nIndex++] = varStringElement;
					// Each copy takes the var of the one before it plus one and repeats its length
					// and gravity, so the four fields share one width.
					VarStringElement varStringElement1 = new VarStringElement(varStringElement.getVar() + 1, varStringElement.getLen(), varStringElement.getGravity());
					newTxtElemets[nIndex++] = varStringElement1;
					VarStringElement varStringElement2 = new VarStringElement(varStringElement1.getVar() + 1, varStringElement1.getLen(), varStringElement1.getGravity());
					newTxtElemets[nIndex++] = varStringElement2;
					VarStringElement varStringElement3 = new VarStringElement(varStringElement2.getVar() + 1, varStringElement2.getLen(), varStringElement2.getGravity());
					newTxtElemets[nIndex++] = varStringElement3;
				}
				if (j == 4) {
					VarStringElement varStringElement = (VarStringElement) subTxtElemets[j];
					varStringElement.setVar(7);
					varStringElement.setLen(4);
					newTxtElemets[nIndex++] = varStringElement;
					VarStringElement varStringElement1 = new VarStringElement(varStringElement.getVar() + 1, varStringElement.getLen(), varStringElement.getGravity());
					newTxtElemets[nIndex++] = varStringElement1;
					VarStringElement varStringElement2 = new VarStringElement(varStringElement1.getVar() + 1, varStringElement1.getLen(), varStringElement1.getGravity());
					newTxtElemets[nIndex++] = varStringElement2;
					VarStringElement varStringElement3 = new VarStringElement(varStringElement2.getVar() + 1, varStringElement2.getLen(), varStringElement2.getGravity());
					newTxtElemets[nIndex++] = varStringElement3;
				}
				// No branch handles index 5, so that element is dropped, as is anything past index
				// 9; this one must be a DecimalElement.
				if (j == 6) {
					DecimalElement decimalElement = (DecimalElement) subTxtElemets[j];
					decimalElement.setVar(11);
					newTxtElemets[nIndex++] = decimalElement;
				}
				if (j == 7) {
					VarStringElement decimalElement = (VarStringElement) subTxtElemets[j];
					decimalElement.setLen(75);
					decimalElement.setVar(12);
					newTxtElemets[nIndex++] = decimalElement;
				}
				if (j == 8) {
					VarStringElement varStringElement = (VarStringElement) subTxtElemets[j];
					varStringElement.setLen(5);
					varStringElement.setVar(13);
					newTxtElemets[nIndex++] = varStringElement;
				}
				if (j == 9) {
					newTxtElemets[nIndex++] = subTxtElemets[j];
				}
			}
			txtModel.setElements(newTxtElemets);
		}
	}

	/**
	 * Replaces each combo row with six elements built almost entirely anew: slot 0 gets new
	 * VarStringElement(0, 6, 0, 32); element 1 yields var 1 length 3 and var 2 length 20 at slots
	 * 1 and 2; element 2 yields var 3 length 4 and var 4 length 9 at slots 3 and 4, then the
	 * original element 2 itself at slot 5. Rows need at least three elements to fill all six
	 * slots, and anything past index 2 is ignored.
	 */
	private void modifyComboInfo(TxtElement[] txtElements) {
		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			LineModelArrayElement lineModelArrayElement = (LineModelArrayElement) txtElements[i];
			TxtModel txtModel = lineModelArrayElement.getModel();

			TxtElement[] subTxtElemets = txtModel.getElements();
			TxtElement[] newTxtElemets = new TxtElement[6];
			int len = subTxtElemets.length;
			int nIndex = 0;
			for (int j = 0; j < len; j++) {
				if (j == 0) {
					VarStringElement varStringElement = (VarStringElement) subTxtElemets[j];
					VarStringElement newElements = new VarStringElement(0, 6, 0, 32);
					newTxtElemets[nIndex++] = newElements;
				} else if (j == 1) {
					VarStringElement varStringElement1 = new VarStringElement();
					varStringElement1.setVar(1);
					varStringElement1.setLen(3);
					varStringElement1.setNeeded(true);
					newTxtElemets[nIndex++] = varStringElement1;

					VarStringElement varStringElement2 = new VarStringElement();
					varStringElement2.setVar(2);
					varStringElement2.setGravity(0);
					varStringElement2.setLen(20);

					newTxtElemets[nIndex++] = varStringElement2;
				} else if (j == 2) {
					VarStringElement varStringElement = new VarStringElement();
					varStringElement.setVar(3);
					varStringElement.setGravity(0);
					varStringElement.setLen(4);
					varStringElement.setNeeded(true);
					newTxtElemets[nIndex++] = varStringElement;

					VarStringElement varStringElemet2 = new VarStringElement();
					varStringElemet2.setVar(4);
					varStringElemet2.setLen(9);
					varStringElemet2.setGravity(0);
					varStringElemet2.setNeeded(true);
					newTxtElemets[nIndex++] = varStringElemet2;

					// The old third element is the only one carried over, into the last slot; the
					// cast fails unless it is a NormalStringElement.
					NormalStringElement normalStringElement = (NormalStringElement) subTxtElemets[j];
					newTxtElemets[nIndex++] = normalStringElement;
				}
			}
			txtModel.setElements(newTxtElemets);
		}
	}

	// 临时菜
	public void modifyTempFoodModel(TxtModel txtModel, TxtElement[] txtElements) {
		// Works on the model's top-level elements, not on rows, and grows the layout by four.
		// Elements 0 to 17 keep their slots; at index 18 the loop splices in three new fields with
		// element 17 repeated between them: slot 18 a field with element 18's var v and length 12,
		// slot 19 element 17, slot 20 var v+1 length 7, slot 21 element 17, slot 22 var v+2 length
		// 8, slot 23 element 19, then it stops. A 20-element input fills exactly 24 slots; the
		// input needs at least 20 elements.
		int count = (txtElements != null ? txtElements.length : 0);

		TxtElement[] tempFoods = new TxtElement[txtElements.length + 4];
		for (int i = 0; i < count; i++) {

			if (i == 16) {
				VarStringElement varStringElement = new VarStringElement();
				varStringElement.setLen(1);
				varStringElement.setVar(txtElements[i].getVar());
				varStringElement.setGravity(0);
				tempFoods[i] = varStringElement;
			}
			if (i == 18) {
				VarStringElement varStringElement = new VarStringElement();
				varStringElement.setVar(txtElements[i].getVar());
				varStringElement.setLen(12);
				varStringElement.setGravity(0);
				tempFoods[i] = varStringElement;
				// The same element 17 object sits in two slots, so a later setter call on it
				// affects both positions.
				tempFoods[i + 1] = txtElements[i - 1];

				VarStringElement varStringElement1 = new VarStringElement();
				varStringElement1.setVar(txtElements[i].getVar() + 1);
				varStringElement1.setLen(7);
				varStringElement1.setGravity(0);
				tempFoods[i + 2] = varStringElement1; // 设备编号
				tempFoods[i + 3] = txtElements[i - 1];

				VarStringElement varStringElement2 = new VarStringElement();
				varStringElement2.setVar(txtElements[i].getVar() + 2);
				varStringElement2.setLen(8);
				varStringElement2.setGravity(0);
				tempFoods[i + 4] = varStringElement2;
				tempFoods[i + 5] = txtElements[i + 1];
				break;
			} else {
				tempFoods[i] = txtElements[i];
			}
		}

		if (tempFoods != null && tempFoods.length > 0) {
			txtModel.setElements(tempFoods);
		}
	}

	/**
	 * Removes the element at index 4 from each row and closes the gap: a row [a, b, c, d, e, f]
	 * becomes [a, b, c, d, f]. Indexes below 4 keep their slot and indexes above 4 move down by
	 * one; index 4 matches neither test.
	 */
	public void modifycomboFoodItemModel(TxtElement[] txtElements) {
		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			LineModelArrayElement lineModelArrayElement = (LineModelArrayElement) txtElements[i];
			TxtModel txtModel = lineModelArrayElement.getModel();

			TxtElement[] subTxtElemets = txtModel.getElements();
			TxtElement[] newTxtElemets = new TxtElement[subTxtElemets.length - 1];
			int len = subTxtElemets.length;
			for (int j = 0; j < len; j++) {
				if (j < 4) {
					newTxtElemets[j] = subTxtElemets[j];
				}
				if (j > 4) {
					newTxtElemets[j - 1] = subTxtElemets[j];
				}
			}
			if (newTxtElemets != null && newTxtElemets.length > 0) {
				txtModel.setElements(newTxtElemets);
			}
		}
	}

	/**
	 * Edits the top-level elements in place without building a new array: index 12 gets length 10
	 * and every element from 13 on is marked not needed. A layout of 13 elements has nothing to
	 * mark; one of 12 or fewer is left unchanged.
	 */
	private void modifyWeightModel(TxtElement[] txtElements) {
		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			if (i == 12) {

				txtElements[i].setLen(10);
			} else if (i >= 13) {
				txtElements[i].setNeeded(false);
			}
		}
	}

	/**
	 * Sets the model key to DJZD and writes the same text into its first element; a model with no
	 * elements keeps its key. keyMap is not touched, so a registered model stays indexed under its
	 * earlier key.
	 */
	private void modifyPrePrintModel(TxtModel txtModel) {
		int len = txtModel.getElements().length;
		if (len > 0) {
			txtModel.setKey("DJZD");
			txtModel.getElements()[0].setContent("DJZD");
		}
	}

	/**
	 * Inserts a new BlankStringElement(32, 1) right after index 5 and shifts every later element
	 * up one: [e0..e5, e6, e7] becomes [e0..e5, blank, e6, e7]. The outer loop rebuilds the same
	 * array from the unchanged input on each pass, so the stored result holds that single
	 * insertion. The input needs more than five elements for the blank to be placed; otherwise the
	 * extra slot stays null.
	 */
	private void modifyCTModel(TxtModel txtModel, TxtElement[] txtElements) {
		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			TxtElement[] newTxtElemets = new TxtElement[txtElements.length + 1];
			int len = txtElements.length;
			for (int j = 0; j < len; j++) {
				if (j == 5) {
					newTxtElemets[j] = txtElements[j];
					TxtElement txtElement = new BlankStringElement(32, 1);
					newTxtElemets[j + 1] = txtElement;
				} else if (j > 5) {
					newTxtElemets[j + 1] = txtElements[j];
				} else {
					newTxtElemets[j] = txtElements[j];
				}
			}
			if (newTxtElemets != null && newTxtElemets.length > 0) {
				txtModel.setElements(newTxtElemets);
			}
		}

	}

	/**
	 * Raises the maximum length of the second-to-last top-level element to 4096; for a
	 * five-element layout that is index 3. That element must be a RangeVarStringElement, and a
	 * layout with fewer than two elements is left alone because count - 2 never matches a loop
	 * index.
	 */
	private void modifyResponseModel(TxtModel txtModel, TxtElement[] txtElements) {

		int count = (txtElements != null ? txtElements.length : 0);
		for (int i = 0; i < count; i++) {
			if (i == count - 2) {
				((RangeVarStringElement) txtElements[i]).setMaxLen(4096);
			}
		}
	}

	/**
	 * Rebuilds the layout into 18 slots, widening it by two at index 10. Trace for a 16-element
	 * input: slots 0 to 10 hold the originals, with element 8 set to length 6 and element 10 to
	 * var 5; slot 11 gets a new one-long blank, slot 12 a new var 6 length 4 field, and originals
	 * 11 to 15 move to slots 13 to 17. Inputs longer than 16 elements do not fit; an empty or null
	 * input stores an array of 18 nulls.
	 */
	private void modifyGiftModel(TxtModel txtModel, TxtElement[] txtElements) {
		int len = (txtElements != null ? txtElements.length : 0);
		TxtElement[] newTxtElements = new TxtElement[18];
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				if (i == 8) {
					VarStringElement varStringElement = (VarStringElement) txtElements[i];
					varStringElement.setLen(6);
					newTxtElements[i] = varStringElement;
				}
				if (i == 10) {
					VarStringElement varStringElement = (VarStringElement) txtElements[i];
					varStringElement.setVar(5);
					newTxtElements[i] = varStringElement;

					BlankStringElement blankStringElement = new BlankStringElement();
					blankStringElement.setBlank(32);
					blankStringElement.setLen(1);

					newTxtElements[i + 1] = blankStringElement;

					VarStringElement varStringElement2 = new VarStringElement();
					varStringElement2.setVar(6);
					varStringElement2.setLen(4);

					newTxtElements[i + 2] = varStringElement2;
				}

				// For i of 8 and 10 the else below stores the same object again, so those branches
				// matter only for their setter calls and, at 10, the two inserted slots.
				if (i >= 11) {
					newTxtElements[i + 2] = txtElements[i];
				} else {
					newTxtElements[i] = txtElements[i];
				}
			}
		}
		txtModel.setElements(newTxtElements);
	}

	/**
	 * 设备查询桌台信息
	 */
	public TxtModel makeZZSX() {
		// Builds three elements: the constant ZZSX in a 4-wide field as var 0, one blank, and a
		// 4-wide var 1 field, with key ZZSX and type 44. It is the only builder here with no
		// trailing \r\n. The result is not registered; pass it to addModel to make it findable.
		TxtModel txtModel = new TxtModel();
		TxtElement[] te = new TxtElement[3];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("ZZSX");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement varStringElement = new VarStringElement();
		varStringElement.setLen(4);
		varStringElement.setGravity(0);
		varStringElement.setVar(1);

		te[0] = constVarStringElement;
		te[1] = blankStringElement;
		te[2] = varStringElement;

		txtModel.setElements(te);
		txtModel.setKey("ZZSX");
		txtModel.setType(44);
		txtModel.setName("查询所有桌台状态");

		return txtModel;
	}

	/**
	 * 查询会员卡信息
	 */
	public TxtModel makeCHYK() {
		// Five elements: CHYK, a blank, a 3-wide var 1 field, \r\n, and a range blank of 1 to 20
		// as the final element, placed after the line break. Key CHYK, type 45.
		TxtModel txtModel = new TxtModel();
		TxtElement[] te = new TxtElement[5];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("CHYK");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement varStringElement = new VarStringElement();
		varStringElement.setLen(3);
		varStringElement.setGravity(0);
		varStringElement.setVar(1);

		RangeBlankStringElement rangeBlankStringElement = new RangeBlankStringElement();
		rangeBlankStringElement.setMinLen(1);
		rangeBlankStringElement.setMaxLen(20);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		te[0] = constVarStringElement;
		te[1] = blankStringElement;
		te[2] = varStringElement;
		te[3] = normalStringElement;
		te[4] = rangeBlankStringElement;

		txtModel.setElements(te);
		txtModel.setKey("CHYK");
		txtModel.setType(45);
		txtModel.setName("卡号查会员参数");

		return txtModel;
	}

	/**
	 * 估清列表
	 */
	public TxtModel makeGQ() {
		// Four elements: the constant GQ in a 4-wide field, a blank, a 3-wide var 1 field and
		// \r\n; key GQ, type 49.
		TxtModel txtModel = new TxtModel();
		TxtElement[] te = new TxtElement[4];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("GQ");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement varStringElement = new VarStringElement();
		varStringElement.setLen(3);
		varStringElement.setGravity(0);
		varStringElement.setVar(1);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		te[0] = constVarStringElement;
		te[1] = blankStringElement;
		te[2] = varStringElement;
		te[3] = normalStringElement;

		txtModel.setElements(te);
		txtModel.setKey("GQ");
		txtModel.setType(49);
		txtModel.setName("估清列表");

		return txtModel;
	}

	/**
	 * 卡号查询账单应付
	 */
	public TxtModel makeHYZD() {
		// A header line of HYZD, a blank and a 3-wide var 1 field, then a second line of a 7-wide
		// var 2 field, a blank and a 20-wide var 3 field, each line ended by \r\n; key HYZD, type
		// 46.
		TxtModel txtModel = new TxtModel();
		TxtElement[] te = new TxtElement[8];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("HYZD");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement varStringElement = new VarStringElement();
		varStringElement.setLen(3);
		varStringElement.setGravity(0);
		varStringElement.setVar(1);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		VarStringElement varStringElement1 = new VarStringElement();
		varStringElement1.setLen(7);
		varStringElement1.setGravity(0);
		varStringElement1.setVar(2);

		VarStringElement rangeBlankStringElement = new VarStringElement();
		rangeBlankStringElement.setLen(20);
		rangeBlankStringElement.setGravity(0);
		rangeBlankStringElement.setVar(3);

		te[0] = constVarStringElement;
		te[1] = blankStringElement;
		te[2] = varStringElement;
		te[3] = normalStringElement;
		te[4] = varStringElement1;
		// The blank and \r\n objects fill several slots each, so a setter on either one changes
		// every position that shares it.
		te[5] = blankStringElement;
		te[6] = rangeBlankStringElement;
		te[7] = normalStringElement;

		txtModel.setElements(te);
		txtModel.setKey("HYZD");
		txtModel.setType(46);
		txtModel.setName("卡号查询账单应付");

		return txtModel;
	}

	/**
	 * 顾客申请消费清单
	 */
	public TxtModel makeXFQD() {
		// Header line of XFQD, a blank and a 3-wide var 1 field, then a line holding only a 7-wide
		// var 2 field; six elements, key XFQD, type 47.
		TxtModel txtModel = new TxtModel();
		TxtElement[] te = new TxtElement[6];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("XFQD");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement varStringElement = new VarStringElement();
		varStringElement.setLen(3);
		varStringElement.setGravity(0);
		varStringElement.setVar(1);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		VarStringElement varStringElement1 = new VarStringElement();
		varStringElement1.setLen(7);
		varStringElement1.setGravity(0);
		varStringElement1.setVar(2);

		te[0] = constVarStringElement;
		te[1] = blankStringElement;
		te[2] = varStringElement;
		te[3] = normalStringElement;
		te[4] = varStringElement1;
		te[5] = normalStringElement;

		txtModel.setElements(te);
		txtModel.setKey("XFQD");
		txtModel.setType(47);
		txtModel.setName("消费清单");

		return txtModel;
	}

	/**
	 * 账单支付收款
	 */
	public TxtModel makeZFSK() {
		// Builds 32 elements over four \r\n-ended lines: slots 0 to 3 the ZFSK header with a
		// 3-wide var 1 field; slots 4 to 19 eight fields, var 2 to var 9, separated by blanks;
		// slots 20 to 25 moneyAmount, expensesFee and the 64-wide payBillOrderNo; slots 26 to 31
		// vipCardNo, vipCardName and the 64-wide billMemo. Key ZFSK, type 48.
		TxtModel txtModel = new TxtModel();
		// The size must match the 32 assignments below; each added field needs two slots, its
		// separator and itself.
		TxtElement[] te = new TxtElement[32];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("ZFSK");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement varStringElement = new VarStringElement();
		varStringElement.setLen(3);
		varStringElement.setGravity(0);
		varStringElement.setVar(1);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		VarStringElement varStringElement1 = new VarStringElement();
		varStringElement1.setLen(7);
		varStringElement1.setGravity(0);
		varStringElement1.setVar(2);

		VarStringElement teUserNo = new VarStringElement();
		teUserNo.setLen(5);
		teUserNo.setGravity(0);
		teUserNo.setVar(3);

		VarStringElement cashierType = new VarStringElement();
		cashierType.setLen(1);
		cashierType.setGravity(0);
		cashierType.setVar(4);

		VarStringElement orderType = new VarStringElement();
		orderType.setLen(1);
		orderType.setGravity(0);
		orderType.setVar(5);

		VarStringElement cashierMemo = new VarStringElement();
		cashierMemo.setLen(24);
		cashierMemo.setGravity(0);
		cashierMemo.setVar(6);

		VarStringElement orderId = new VarStringElement();
		orderId.setLen(8);
		orderId.setGravity(0);
		orderId.setVar(7);

		VarStringElement orderSerialNo = new VarStringElement();
		orderSerialNo.setLen(12);
		orderSerialNo.setGravity(0);
		orderSerialNo.setVar(8);

		VarStringElement orderFromType = new VarStringElement();
		orderFromType.setLen(1);
		orderFromType.setGravity(0);
		orderFromType.setVar(9);

		VarStringElement moneyAmount = new VarStringElement();
		moneyAmount.setLen(9);
		moneyAmount.setGravity(0);
		moneyAmount.setVar(10);

		VarStringElement expensesFee = new VarStringElement();
		expensesFee.setLen(9);
		expensesFee.setGravity(0);
		expensesFee.setVar(11);

		VarStringElement payBillOrderNo = new VarStringElement();
		payBillOrderNo.setLen(64);
		payBillOrderNo.setGravity(0);
		payBillOrderNo.setVar(12);

		VarStringElement vipCardNo = new VarStringElement();
		vipCardNo.setLen(20);
		vipCardNo.setGravity(0);
		vipCardNo.setVar(13);

		VarStringElement vipCardName = new VarStringElement();
		vipCardName.setLen(20);
		vipCardName.setGravity(0);
		vipCardName.setVar(14);

		VarStringElement billMemo = new VarStringElement();
		billMemo.setLen(64);
		billMemo.setGravity(0);
		billMemo.setVar(15);

		te[0] = constVarStringElement;
		te[1] = blankStringElement;
		te[2] = varStringElement;
		te[3] = normalStringElement;
		te[4] = varStringElement1;
		te[5] = blankStringElement;
		te[6] = teUserNo;
		te[7] = blankStringElement;
		te[8] = cashierType;
		te[9] = blankStringElement;
		te[10] = orderType;
		te[11] = blankStringElement;
		te[12] = cashierMemo;
		te[13] = blankStringElement;
		te[14] = orderId;
		te[15] = blankStringElement;
		te[16] = orderSerialNo;
		te[17] = blankStringElement;
		te[18] = orderFromType;
		te[19] = normalStringElement;
		te[20] = moneyAmount;
		te[21] = blankStringElement;
		te[22] = expensesFee;
		te[23] = blankStringElement;
		te[24] = payBillOrderNo;
		te[25] = normalStringElement;
		te[26] = vipCardNo;
		te[27] = blankStringElement;
		te[28] = vipCardName;
		te[29] = blankStringElement;
		te[30] = billMemo;
		te[31] = normalStringElement;

		txtModel.setElements(te);
		txtModel.setKey("ZFSK");
		txtModel.setType(48);
		txtModel.setName("支付收款");

		return txtModel;
	}

	/**
	 * 增强点菜
	 */
	public TxtModel makeZQDC() {

		// Builds 18 header elements plus one LineModelArrayElement holding a repeating 28-element
		// item row. The second header line carries vars 2 to 9, where a 7-wide blank element with
		// var 4 sits between var 3 and var 5 in place of a single blank. The row model, type 51,
		// restarts its vars at 2 and runs to 15 across fourteen fields with blanks between and
		// \r\n at the end; waitId and foodSwitchState are DecimalElements, the rest
		// VarStringElements. Key ZQDC, type 50.
		TxtModel txtModel = new TxtModel();
		TxtElement[] te = new TxtElement[19];

		TxtModel modelSub = new TxtModel();
		TxtElement[] teSub = new TxtElement[28];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("ZQDC");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement varStringElement = new VarStringElement();
		varStringElement.setLen(3);
		varStringElement.setGravity(0);
		varStringElement.setVar(1);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		VarStringElement varStringElement10 = new VarStringElement();
		varStringElement10.setLen(7);
		varStringElement10.setGravity(0);
		varStringElement10.setVar(2);

		VarStringElement varStringElement11 = new VarStringElement();
		varStringElement11.setLen(5);
		varStringElement11.setGravity(0);
		varStringElement11.setVar(3);

		BlankStringElement blankStringElement7 = new BlankStringElement();
		blankStringElement7.setBlank(32);
		blankStringElement7.setLen(7);
		blankStringElement7.setVar(4);

		VarStringElement rangeBlankStringElement10 = new VarStringElement();
		rangeBlankStringElement10.setLen(18);
		rangeBlankStringElement10.setGravity(0);
		rangeBlankStringElement10.setVar(5);

		VarStringElement rangeBlankStringElement11 = new VarStringElement();
		rangeBlankStringElement11.setLen(24);
		rangeBlankStringElement11.setGravity(0);
		rangeBlankStringElement11.setVar(6);

		VarStringElement varStringElement12 = new VarStringElement();
		varStringElement12.setLen(6);
		varStringElement12.setGravity(0);
		varStringElement12.setVar(7);

		VarStringElement varStringElement13 = new VarStringElement();
		varStringElement13.setLen(8);
		varStringElement13.setGravity(0);
		varStringElement13.setVar(8);

		VarStringElement rangeBlankStringElement12 = new VarStringElement();
		rangeBlankStringElement12.setLen(20);
		rangeBlankStringElement12.setGravity(0);
		rangeBlankStringElement12.setVar(9);

		VarStringElement varStringElement20 = new VarStringElement();
		varStringElement20.setLen(7);
		varStringElement20.setGravity(0);
		varStringElement20.setVar(2);

		VarStringElement foodId = new VarStringElement();
		foodId.setLen(6);
		foodId.setGravity(0);
		foodId.setVar(3);

		VarStringElement foodNum = new VarStringElement();
		foodNum.setLen(4);
		foodNum.setGravity(0);
		foodNum.setVar(4);

		VarStringElement rangeBlankStringElement20 = new VarStringElement();
		rangeBlankStringElement20.setLen(18);
		rangeBlankStringElement20.setGravity(0);
		rangeBlankStringElement20.setVar(5);

		VarStringElement rangeBlankStringElement21 = new VarStringElement();
		rangeBlankStringElement21.setLen(24);
		rangeBlankStringElement21.setGravity(0);
		rangeBlankStringElement21.setVar(6);

		VarStringElement comboId = new VarStringElement();
		comboId.setLen(6);
		comboId.setGravity(0);
		comboId.setVar(7);

		DecimalElement waitId = new DecimalElement();
		waitId.setLen(2);
		waitId.setVar(8);

		VarStringElement timeTips = new VarStringElement();
		timeTips.setLen(8);
		timeTips.setGravity(0);
		timeTips.setVar(9);

		VarStringElement decimalElement21 = new VarStringElement();
		decimalElement21.setLen(4);
		decimalElement21.setGravity(0);
		decimalElement21.setVar(10);

		VarStringElement comboGroupID = new VarStringElement();
		comboGroupID.setLen(2);
		comboGroupID.setGravity(0);
		comboGroupID.setVar(11);

		DecimalElement foodSwitchState = new DecimalElement();
		foodSwitchState.setLen(2);
		foodSwitchState.setVar(12);

		VarStringElement foodSwitchTips = new VarStringElement();
		foodSwitchTips.setLen(6);
		foodSwitchTips.setGravity(0);
		foodSwitchTips.setVar(13);

		VarStringElement foodUnit = new VarStringElement();
		foodUnit.setLen(4);
		foodUnit.setGravity(0);
		foodUnit.setVar(14);

		VarStringElement foodPrice = new VarStringElement();
		foodPrice.setLen(7);
		foodPrice.setVar(15);

		// Separate counters for the header and the row; they must end at 18 and 28, matching the
		// arrays once the row element takes slot 18.
		int nIndex = 0, nIndexSub = 0;
		te[nIndex++] = constVarStringElement;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = varStringElement;

		te[nIndex++] = normalStringElement;
		te[nIndex++] = varStringElement10;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = varStringElement11;
		te[nIndex++] = blankStringElement7;
		te[nIndex++] = rangeBlankStringElement10;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = rangeBlankStringElement11;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = varStringElement12;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = varStringElement13;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = rangeBlankStringElement12;
		te[nIndex++] = normalStringElement;

		teSub[nIndexSub++] = varStringElement20;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = foodId;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = foodNum;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = rangeBlankStringElement20;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = rangeBlankStringElement21;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = comboId;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = waitId;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = timeTips;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = decimalElement21;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = comboGroupID;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = foodSwitchState;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = foodSwitchTips;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = foodUnit;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = foodPrice;
		teSub[nIndexSub++] = normalStringElement;
		modelSub.setElements(teSub);
		modelSub.setType(51);
		modelSub.setName("博立点菜增强版");

		// The row model is carried inside this element, built with 10 as its first constructor
		// argument; its own type is set to 51, the same as the row model.
		LineModelArrayElement modelArrayElement = new LineModelArrayElement(10, modelSub);
		modelArrayElement.setType(51);
		modelArrayElement.setNeeded(true);

		te[nIndex++] = modelArrayElement;

		txtModel.setElements(te);
		txtModel.setKey("ZQDC");
		txtModel.setType(50);
		txtModel.setName("增强点菜");

		return txtModel;

	}

	/**
	 * 中餐买单
	 */
	public TxtModel makeZCMD() {
		// Builds a header line of the MD constant, a blank and a 3-wide var 1 field, a second line
		// of seven fields, var 2 to var 8, separated by blanks, and a LineModelArrayElement
		// holding a repeating 6-element row of type 54 with fields var 2, 3 and 4. The key is MD,
		// so findModel("MD") finds a registered copy; type 53.
		TxtModel txtModel = new TxtModel();

		TxtElement[] te = new TxtElement[19];

		TxtModel modelSub = new TxtModel();
		TxtElement[] teSub = new TxtElement[6];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("MD");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement devId = new VarStringElement();
		devId.setLen(3);
		devId.setGravity(0);
		devId.setVar(1);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		VarStringElement tableName = new VarStringElement();
		tableName.setLen(7);
		tableName.setGravity(0);
		tableName.setVar(2);

		VarStringElement cashierNo = new VarStringElement();
		cashierNo.setLen(5);
		cashierNo.setGravity(0);
		cashierNo.setVar(3);

		VarStringElement orderType = new VarStringElement();
		orderType.setLen(1);
		orderType.setGravity(0);
		orderType.setVar(4);

		VarStringElement receivableMoney = new VarStringElement();
		receivableMoney.setLen(9);
		receivableMoney.setGravity(0);
		receivableMoney.setVar(5);

		VarStringElement realyMoney = new VarStringElement();
		realyMoney.setLen(9);
		realyMoney.setGravity(0);
		realyMoney.setVar(6);

		VarStringElement expensesFee = new VarStringElement();
		expensesFee.setLen(7);
		expensesFee.setGravity(0);
		expensesFee.setVar(7);

		VarStringElement orderId = new VarStringElement();
		orderId.setLen(8);
		orderId.setGravity(0);
		orderId.setVar(8);

		VarStringElement discountOrPayType = new VarStringElement();
		discountOrPayType.setLen(1);
		discountOrPayType.setGravity(0);
		discountOrPayType.setVar(2);

		VarStringElement discountOrPayMoney = new VarStringElement();
		discountOrPayMoney.setLen(9);
		discountOrPayMoney.setGravity(0);
		discountOrPayMoney.setVar(3);

		VarStringElement discountMemoOrVipCardNo = new VarStringElement();
		discountMemoOrVipCardNo.setLen(24);
		discountMemoOrVipCardNo.setGravity(0);
		discountMemoOrVipCardNo.setVar(4);

		int nIndex = 0, nIndexSub = 0;

		te[nIndex++] = constVarStringElement;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = devId;

		te[nIndex++] = normalStringElement;
		te[nIndex++] = tableName;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = cashierNo;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = orderType;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = receivableMoney;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = realyMoney;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = expensesFee;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = orderId;
		te[nIndex++] = normalStringElement;

		teSub[nIndexSub++] = discountOrPayType;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = discountOrPayMoney;
		teSub[nIndexSub++] = blankStringElement;
		teSub[nIndexSub++] = discountMemoOrVipCardNo;
		teSub[nIndexSub++] = normalStringElement;

		modelSub.setElements(teSub);
		modelSub.setType(54);
		modelSub.setName("优惠或支付子项");

		// Built with 9 as the first constructor argument, where makeZQDC passes 10.
		LineModelArrayElement modelArrayElement = new LineModelArrayElement(9, modelSub);
		modelArrayElement.setType(54);
		modelArrayElement.setNeeded(true);

		te[nIndex++] = modelArrayElement;

		txtModel.setElements(te);
		txtModel.setKey("MD");
		txtModel.setType(53);
		txtModel.setName("中餐买单");

		return txtModel;

	}

	/**
	 * 菜品改价
	 */
	public TxtModel makeXGJG() {
		// Ten elements: the XGJG header with a 3-wide var 1 field, then a line of a 7-wide var 2,
		// a 10-wide var 3 and an 8-wide var 4 field separated by blanks; key XGJG, type 55.
		TxtModel txtModel = new TxtModel();

		TxtElement[] te = new TxtElement[10];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("XGJG");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement teUserNo = new VarStringElement();
		teUserNo.setLen(3);
		teUserNo.setGravity(0);
		teUserNo.setVar(1);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		VarStringElement tableName = new VarStringElement();
		tableName.setLen(7);
		tableName.setGravity(0);
		tableName.setVar(2);

		VarStringElement foodID = new VarStringElement();
		foodID.setLen(10);
		foodID.setGravity(0);
		foodID.setVar(3);

		VarStringElement curPrice = new VarStringElement();
		curPrice.setLen(8);
		curPrice.setGravity(0);
		curPrice.setVar(4);
		int nIndex = 0;

		te[nIndex++] = constVarStringElement;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = teUserNo;

		te[nIndex++] = normalStringElement;
		te[nIndex++] = tableName;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = foodID;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = curPrice;
		te[nIndex++] = normalStringElement;

		txtModel.setElements(te);
		txtModel.setKey("XGJG");
		txtModel.setType(55);
		txtModel.setName("菜品改价");

		return txtModel;

	}

	/**
	 * 打印点菜
	 */
	public TxtModel makeDYDC() {
		// Eight elements: the DYDC header with a 3-wide var 1 field, then a line of two 7-wide
		// fields, var 2 and var 3, separated by a blank; key DYDC, type 56.
		TxtModel txtModel = new TxtModel();

		TxtElement[] te = new TxtElement[8];

		ConstVarStringElement constVarStringElement = new ConstVarStringElement();
		constVarStringElement.setContent("DYDC");
		constVarStringElement.setLen(4);
		constVarStringElement.setVar(0);

		BlankStringElement blankStringElement = new BlankStringElement();
		blankStringElement.setBlank(32);
		blankStringElement.setLen(1);

		VarStringElement teUserNo = new VarStringElement();
		teUserNo.setLen(3);
		teUserNo.setGravity(0);
		teUserNo.setVar(1);

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");

		VarStringElement tableName = new VarStringElement();
		tableName.setLen(7);
		tableName.setGravity(0);
		tableName.setVar(2);

		VarStringElement devNo = new VarStringElement();
		devNo.setLen(7);
		devNo.setGravity(0);
		devNo.setVar(3);

		int nIndex = 0;

		te[nIndex++] = constVarStringElement;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = teUserNo;

		te[nIndex++] = normalStringElement;
		te[nIndex++] = tableName;
		te[nIndex++] = blankStringElement;
		te[nIndex++] = devNo;
		te[nIndex++] = normalStringElement;

		txtModel.setElements(te);
		txtModel.setKey("DYDC");
		txtModel.setType(56);
		txtModel.setName("打印点菜");

		return txtModel;

	}

	/**
	 * Builds a file layout rather than a request: one LineModelArrayElement (type
	 * TYPE_MODEL_ARRAY, var 0, first constructor argument 10) wrapping a row model of type 16.
	 * Each row is a 3-wide field, a 10-wide field, another 3-wide field and \r\n; the first and
	 * third fields both use var 0. The model gets the file name and type 52 below but no key, so
	 * after addModel it is found by name or type only.
	 */
	public TxtModel makeFoodSubTypeModel() {

		TxtModel model = new TxtModel();
		TxtElement[] te = new TxtElement[1];

		TxtModel modelSub = new TxtModel();
		TxtElement[] teSub = new TxtElement[4];

		VarStringElement foodTypeSubCode = new VarStringElement();
		foodTypeSubCode.setNeeded(true);
		foodTypeSubCode.setVar(0);
		foodTypeSubCode.setLen(3);
		foodTypeSubCode.setGravity(0);
		teSub[0] = foodTypeSubCode;

		VarStringElement foodTypeSubName = new VarStringElement();
		foodTypeSubName.setGravity(0);
		foodTypeSubName.setVar(1);
		foodTypeSubName.setLen(10);
		teSub[1] = foodTypeSubName;

		VarStringElement foodTypeCode = new VarStringElement();
		foodTypeCode.setGravity(0);
		foodTypeCode.setVar(0);
		foodTypeCode.setLen(3);
		teSub[2] = foodTypeCode;

		NormalStringElement normalStringElement = new NormalStringElement();
		normalStringElement.setContent("\r\n");
		teSub[3] = normalStringElement;

		modelSub.setElements(teSub);
		modelSub.setType(16);

		LineModelArrayElement modelArrayElement = new LineModelArrayElement(10, modelSub);
		modelArrayElement.setType(TxtElement.TYPE_MODEL_ARRAY);
		modelArrayElement.setVar(0);
		modelArrayElement.setNeeded(true);

		te[0] = modelArrayElement;

		model.setFileName("菜品类别表.TXT");
		model.setType(52);
		model.setElements(te);

		model.setName("菜品类别表");

		return model;
	}

	/**
	 * Exact, case-sensitive lookup; null when no model was registered under that key.
	 */
	public TxtModel findModel(String key) {
		return keyMap.get(key);
	}

	/**
	 * Lowercases the same way addModel does, so "Foo.TXT" finds a model registered as "foo.txt"; a
	 * null name throws NullPointerException.
	 */
	public TxtModel findModelByName(String name) {
		return nameMap.get(name.toLowerCase());
	}

	/**
	 * Returns null for any type outside 0..255 as well as for an empty slot.
	 */
	public TxtModel findModel(int type) {
		return (type >= 0 && type < typeMap.length) ? typeMap[type] : null;
	}

	/**
	 * Clears every typeMap slot whose model reports this type, scanning all 256 slots rather than
	 * only slot type, so a model whose type changed after registration is removed too. Types
	 * outside 1..255 are ignored, so type 0 cannot be removed here. keyMap and nameMap keep their
	 * entries, so findModel(String) and findModelByName still return the model.
	 */
	public void removeModel(int type) {
		if (type > 0 && type < typeMap.length) {
			for (int i = 0; i < typeMap.length; i++) {
				if (typeMap[i] != null && typeMap[i] instanceof TxtModel && typeMap[i].getType() == type) {
					typeMap[i] = null;
				}
			}
		}
	}

	/**
	 * Returns the live map, so changes made through it alter what findModel(String) returns.
	 */
	public HashMap<String, TxtModel> getKeyMap() {
		return keyMap;
	}

	/**
	 * Returns the live map; entries added here bypass the lowercasing that addModel applies.
	 */
	public HashMap<String, TxtModel> getNameMap() {
		return nameMap;
	}

	/**
	 * Returns the live array, so writes to it change what findModel(int) returns.
	 */
	public TxtModel[] getTypeMap() {
		return typeMap;
	}

}
