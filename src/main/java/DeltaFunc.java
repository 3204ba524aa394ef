/*
 * Plots families of approximations to the Dirac delta (rectangle, triangle, Gaussian, sinc) and
 * then animates one red curve for a user-chosen width. A button press reaches the shared listener,
 * which sets icmd, checks the matching text field through getParam and starts a thread running
 * run(). run() fills q with samples and repaints as it goes. The panel's paint calls paint2, which
 * sets the axis geometry, blits a cached image of the grid and six-parameter family from paint2Cn,
 * and overlays the growing red curve with paint2C1.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class DeltaFunc extends JApplet implements Runnable {

    static String version = "[Ver 1.0]"; 
	static int appletMode = 1; // 1:applet 0:application
	DeltaFunc pf = this;
	
	// Thread variables
	Thread th = null;
	
	// panel1
	JPanel p1 = new JPanel();
	JLabel lab10 = new JLabel("定式化の方法",JLabel.CENTER);
	JButton[] btn;
	JLabel lab20 = new JLabel("parameter",JLabel.CENTER),
		   lab21 = new JLabel("ａ",JLabel.CENTER),
		   lab22 = new JLabel("ｂ",JLabel.CENTER),
		   lab23 = new JLabel("σ",JLabel.CENTER),
		   lab24 = new JLabel("ｋ",JLabel.CENTER),
		   lab30 = new JLabel("値",JLabel.CENTER);
	JTextField tf[] = new JTextField[4];
	JCheckBox chk1 = new JCheckBox("１パラ表示"),
    		  chkC = new JCheckBox("多色表示",true),
    		  chkG = new JCheckBox("grid表示");
    JPanel p2;
    /**
     * Stays -1 until a function button is pressed; it picks the formula in func, the conversion in
     * run and paint2Param, and the text field that getParam reads.
     */
    int icmd = -1; // mode
 	
    // 配列
    int NMAX = 2000, n = 0;
    /**
     * run writes (x, y) rows here and n counts the filled rows; n runs 0..800, so 801 rows are
     * used of NMAX.
     */
    double [] [] q = new double[NMAX][2];
        
    // paint2(p2)
    int w2,h2,x0,y0,dx,dy;
    Color col;
    Image offs;
    Graphics offg;
    /**
     * Width of the cached image; 0 forces paint2Cn to rebuild it.
     */
    int w2b = 0;
    
    // 関数描画パラメータ
    double param[] = {.5,1.,2.,3.,4.,5.};
    /**
     * One colour per entry of param, indexed by the same ip when multicolour is checked.
     */
    Color[] cc = {Color.BLUE,Color.GREEN,Color.BLACK,Color.ORANGE,Color.GRAY,Color.MAGENTA};
    int nx = 800;
	double xmax = 3., ymax = 6., param1 = 0.;
	/**
	 * Starting values for the four text fields, in button order.
	 */
	double[] param0 = {.14,.28,.114,11.};
    DecimalFormat df3 = new DecimalFormat("0.000");
    Border border1, border2;
    
	public static void main(String[] args) {
		appletMode = 0; // start with application mode
		JFrame f = new JFrame("Delta Function: デルタ関数 "+version);
		DeltaFunc applet = new DeltaFunc("Win");
		f.getContentPane().add("Center",applet);
		f.setSize(700,400);
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	public DeltaFunc() {
	}
	public DeltaFunc(String c){
		// Called by hand because no applet container calls init in application mode.
		init();
	}

	public void init() {
		Container c = this.getContentPane();
		c.setLayout(new BorderLayout());
		
		border1 = BorderFactory.createLineBorder(Color.GREEN,1);
		border2 = BorderFactory.createLineBorder(Color.ORANGE,2);

		// p1: 初期化
		p1.setLayout(new GridLayout(3,6));
		p1.add(lab10); setBF1(lab10);
		btn = new JButton[4];
		btn[0] = new JButton("矩形波");
		btn[1] = new JButton("３角波");
		btn[2] = new JButton("正規分布");
		btn[3] = new JButton("Sinc関数");
        for(int i = 0; i < 4; i++) p1.add(btn[i]);
        p1.add(chk1); chk1.setBackground(new Color(0xffcccc));
        p1.add(lab20); setBF1(lab20);
        p1.add(lab21); setBF1(lab21);
        p1.add(lab22); setBF1(lab22);
        p1.add(lab23); setBF1(lab23);
        p1.add(lab24); setBF1(lab24);
        p1.add(chkC);  chkC.setBackground(new Color(0xffcccc));
        p1.add(lab30); setBF1(lab30);
        for(int i = 0; i < 4; i++){
        	tf[i] = new JTextField(""+param0[i]); p1.add(tf[i]);
        }
        p1.add(chkG); chkG.setBackground(new Color(0xffcccc));
		c.add(p1,BorderLayout.NORTH);
		p1.setBorder(border2);
		
	    // p2: 初期化
	    p2 = new JPanel(){
	    				// Override of paint
	    				public void paint(Graphics g2){
	    					super.paint(g2);
	    					w2 = this.getWidth();
	    					h2 = this.getHeight();
	    					paint2(g2);
	    				}
	    };
		c.add(p2);
		p2.setBorder(border2);
        	        
		// ActionListener
        ActionListener AL = new ActionListener() { // １つのactionListenerで代表する
			public void actionPerformed(ActionEvent e){
				Object obj = e.getSource();
				// A checkbox event leaves icmd unchanged, so the current function is redrawn with
				// the new checkbox state.
				int icmd0 = icmd; // kept for a refused parameter
				for(int i = 0; i < 4; i++) if(obj == btn[i]) icmd = i;
				if(icmd < 0) return;
				// A button already overwrote icmd above, so a rejected value must restore the
				// previous choice.
				if(getParam() < 0){ icmd = icmd0; return; }
			    // Forces the offscreen family image to be rebuilt with the current checkboxes.
			    w2b = 0;
				th = new Thread(pf);
				th.start();
				repaint();
			}
	    };
        for(int i = 0; i < 4; i++) btn[i].addActionListener(AL);
        chk1.addActionListener(AL);
        chkC.addActionListener(AL);
        chkG.addActionListener(AL);
		col = btn[0].getBackground();
		repaint();
	}// end of init()

	
	public double func(double param, double x) {
		// value y of the selected function for param at x
		double y = 0.,z;
		switch(icmd){
		case 0:
			// Rectangle of half width z and height 1/(2z) = param, area 1; param 2 gives z 0.25
			// and height 2.
			z = 1./(2.*param);
	    	if(x < -z) y = 0.; else
	    	if(x <= z) y = 1./(2.*z);
			else       y = 0.;
			break;
		case 1:
	    	// Triangle of half width z with peak 1/z at 0, area 1; param 2 gives z 0.5 and peak 2.
	    	z = 1./param;
	    	if(x < -z) y = 0.; else
	    	if(x < 0.) y = x/(z*z)+1./z;  else
	    	if(x <= z) y = -x/(z*z)+1./z; else
	    			   y = 0.;
			break;
		case 2:
			// Gaussian with standard deviation z, so its peak 1/(√(2π)·z) equals param.
			z = 1./param/Math.sqrt(2*Math.PI); 	
			y = 1./Math.sqrt(2*Math.PI)/z * Math.exp(-x*x/2/z/z);
			break;
		case 3:
			double phi = Math.PI*param;
			// sin(φx)/(πx) tends to φ/π at 0, so x == 0 is handled apart to avoid 0/0.
			if(x == 0.) y = phi/Math.PI; else
				        y = Math.sin(phi*x)/Math.PI/x;
			break;
		default:	    				  
		}
    	return y;
	}
	public int getParam() {
		double z;
		// Returns -1 on unparsable or non-positive text, since widths of zero or below would
		// divide by zero in run.
		try{ z = Double.parseDouble(tf[icmd].getText());
		}catch(Exception ex) {
			JOptionPane.showMessageDialog(pf,tf[icmd].getText(),"illegal", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		if(z <= 0){
			JOptionPane.showMessageDialog(pf,tf[icmd].getText(),"illegal", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		param1 = z;
		return 0;
	}      
		
	// paint2() paint2Cn() paint2C1() paint2Param()
	// paint2()    	
	public void paint2(Graphics g){
		int i;
		// ２次元目盛りを描画
		dx = w2/40; dy = h2/20; x0 = w2/2; y0 = h2*4/5;
		
		// Nothing is plotted before a function is chosen.
		if(icmd < 0) return;
		for(i = 0; i < 4; i++){
			if(i == icmd) btn[i].setBackground(Color.GREEN);
			else btn[i].setBackground(col);
		}
		
		paint2Cn(g); paint2C1(g);
	}// end of paint2()
	/**
	 * paint2Cn(): param by param
	 * @param g
	 */
	public void paint2Cn(Graphics g){
		int w0 = 0, h0 = 0, w1 = 0, h1 = 0;

		// Rebuilds only when the width differs from w2b; a change of height alone reuses the
		// stored image.
		if(w2 != w2b){ // 幅を変えなければ再描画しない
			offs = createImage(w2,h2);
			offg = offs.getGraphics();
			offg.setColor(Color.WHITE);
			offg.fillRect(0,0,w2,h2);
			offg.setColor(Color.ORANGE);
			offg.drawRect(0,0,w2-1,h2-1);
			
			Graphics gf = offg;
			int ii, iietc;
			double x;
			w2b = w2;
			// x方向のグリッド描画
			iietc = (int)xmax;
			for(ii = -iietc; ii<= iietc; ii++) {   //i==0 は縦軸
				// Ticks for -3..3 are spaced (w2-2*dx)/6 apart in integer pixels.
				w0 = x0+ Math.round((w2-2*dx)*ii/iietc/2); // w2 is normalized to w2-2*dx in q
				if(chkG.isSelected()){
					gf.setColor(new Color(0xcccccc));
					gf.drawLine(w0,   dy, w0, h2-dy);
				}
				gf.setColor(Color.GRAY);
				if(ii%1 == 0){
					gf.drawLine(w0,y0,w0,y0-5);
					gf.setColor(Color.BLUE);
					gf.drawString(""+ii,w0,y0+15);
				}
				else
						gf.drawLine(w0,y0,w0,y0-2);
			}
			// y方向のグリッド描画
			iietc = (int)ymax;
			for(ii = -3; ii<= iietc; ii++) {  //i==0 は横軸
				// Each y unit is (y0-dy)/6 pixels, from -3 up to 6; even values get a label.
				h0 = y0- Math.round((y0-dy)*ii/iietc);
				if(chkG.isSelected()){
					gf.setColor(new Color(0xcccccc));
					gf.drawLine(  dx,h0,w2-dx,h0);
				}
				gf.setColor(Color.GRAY);
				if(ii%2 == 0){
					gf.drawLine(x0,h0,x0-5,h0);
					gf.setColor(Color.BLUE);
					gf.drawString(""+ii,x0-10,h0);
				}
				else
					gf.drawLine(x0,h0,x0-2,h0);
			}
			// 枠の描画
			gf.setColor(Color.GRAY);
			gf.drawLine(dx,y0,  w2-dx,  y0);  // 横軸
			gf.drawLine(x0,dy,  x0,  h2-dy);  // 縦軸
		
			// 波形の描画 param[i]
			x = 0.; double y = 0; 
			gf.setColor(Color.BLUE);
	
	   	    for(int ip = 0; ip < param.length; ip++){
	   	    	   // With single-parameter display on, the whole family is skipped and only the
	   	    	   // red curve remains.
	   	    	   if(chk1.isSelected()) continue;
	   	    	   double pa = param[ip]; Color cc2 = cc[0];
	   	    	   if(chkC.isSelected())    cc2 = cc[ip];
	   	    	   paint2Param(gf,ip,pa,cc2);
	   	    
	   	    	   gf.setColor(cc2);
	   	    	   for(ii = -nx; ii <= nx; ii++){
	   	    		   	// 1601 samples from -3 to 3, step 0.00375.
	   	    		   	x = xmax*ii/nx;
	   	    			y = func(pa,x);
	   	    			w0 = (int)Math.round(x0+(w2-2*dx)/2.*x/xmax);
    					h0 = (int)Math.round(y0-(y0-dy)*y /ymax);
    			
	   	    			// The first sample only seeds w1/h1.
	   	    			if(ii > -nx){
	   	    				if(icmd == 0){
	   	    					// Screen y grows downward, so h1 > h0 means rising: go across at
	   	    					// the old height, then up; falling goes down first, then across,
	   	    					// giving the rectangle vertical edges.
	   	    					if(     h1 > h0){gf.drawLine(w1,h1,w0,h1); gf.drawLine(w0,h1,w0,h0);} else 
					   		    if( h1 < h0){gf.drawLine(w1,h1,w1,h0); gf.drawLine(w1,h0,w0,h0);} else 
  						        gf.drawLine(w1,h1,w0,h0);
	   	    				}
	   	    				else gf.drawLine(w1,h1,w0,h0);
	   	    			}
	   	    			w1 = w0; h1 = h0;
	   	    		}
	    	   }
        	   g.drawImage(offs,0,0,this);
		   }
		   else{ // 幅を変えないとき
			   g.drawImage(offs,0,0,this);
		   }
	}// end of paint2Cn()
	/**
	 * paint2C1()
	 * @param g
	 */
	public void paint2C1(Graphics g){
		int w0 = 0, h0 = 0, w1 = 0, h1 = 0;
		// Slot param.length+1 puts this legend at 2/16 height and skips the width conversion, so
		// param1 is shown as typed.
		paint2Param(g,param.length+1,param1,Color.RED);
   	    g.setColor(Color.RED);
       	// Draws only the n rows run has filled so far, so the curve grows while the thread runs.
       	for(int ii = 0; ii < n; ii++){
    			w0 = (int)Math.round(x0+(w2-2*dx)/2.*q[ii][0]/xmax);
    			h0 = (int)Math.round(y0-(y0-dy)   *q[ii][1]/ymax);
    			if(ii > 0){
    				if(icmd == 0){
    					if(     h1 > h0){g.drawLine(w1,h1,w0,h1); g.drawLine(w0,h1,w0,h0);} else 
				   	    if( h1 < h0){g.drawLine(w1,h1,w1,h0); g.drawLine(w1,h0,w0,h0);} else 
						        g.drawLine(w1,h1,w0,h0);
    				}
    				else g.drawLine(w1,h1,w0,h0);
    			}
    			w1 = w0; h1 = h0;
	    }
	}// end of paint2C1()
	
	/**
	 * paint2Param
	 * @param g
	 * @param ip
	 * @param par
	 * @param cc2
	 */
	public void paint2Param(Graphics g,int ip,double par,Color cc2){
		// Slot ip sits at (9-ip)/16 of the height: ip 0 at 9/16, ip 5 at 4/16.
		int x1 = w2*4/5,y1 = (9-ip)*h2/16;
	    // Family values are converted to the width func actually uses, e.g. rectangle 2 shows
	    // 0.250.
	    if(ip < param.length)
			switch(icmd){
				case 0: par = 1./(2*par); break;  
				case 1: par = 1./par; break;
				case 2: par = 1./par/Math.sqrt(2*Math.PI); break;
				case 3: par *= Math.PI;
			}
		g.setColor(cc2);
	    g.drawLine(x1,y1-5,x1+w2/20,y1-5);
	    g.setColor(Color.BLUE);
	    g.drawString(df3.format(par),x1+w2/20+5,y1);
	    g.drawString(  "parameter:", x1,       h2/16);
	}
	// 配列qのデータ設定
	public void run(){
    	// Resetting n empties the red curve before refilling q.
    	n = 0;
    	double a = 0., y = 0.,x;
		// 関数のパラメータを決める
		
		for(int i = 0; i < 4; i++) btn[i].setEnabled(false);
		chk1.setEnabled(false); chkC.setEnabled(false); chkG.setEnabled(false);
		// Chosen so that func's internal width equals param1: rectangle 0.14 gives a = 1/0.28 ≈
		// 3.571, then func's z = 1/(2a) = 0.14 and height ≈ 3.571; for sinc, φ = param1.
		switch(icmd){
			case 0: a = 1./(2.*param1);	break;   //Dirac delta
			case 1: a = 1./   param1;	break;
			case 2: a = 1./   param1/Math.sqrt(2*Math.PI);	break;
			case 3: a = param1/Math.PI;
		}

		// xを変えて繰り返す
		for(;;){
			try{			
				// About 2 ms per sample, so roughly 1.6 s for 801 samples.
				th.sleep(2);  // sleep(ms)
			}catch(InterruptedException e) {}
			
			// x steps 6/800 = 0.0075; n = 800 gives x = 3, n = 801 ends the loop.
			x = -xmax + 2*xmax* n/nx;
			if(x > xmax) break;
		    y = func(a,x);

			q[n][0] = x;
		    q[n][1] = y;
	    	n++;
	    	repaint();
		}
		for(int i = 0; i < 4; i++) btn[i].setEnabled(true);
		chk1.setEnabled(true); chkC.setEnabled(true); chkG.setEnabled(true);
	} // end of run()	


	/**
	 * Shared styling for header labels: green outline and blue text.
	 */
	public void setBF1(JLabel lab){
		lab.setBorder(BorderFactory.createLineBorder(Color.GREEN,1)); // ラベルに外枠
		lab.setForeground(Color.BLUE);
		
	}

}// end of class
