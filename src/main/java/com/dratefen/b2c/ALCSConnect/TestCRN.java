/*
 * Command-line probe that builds a name for each number in a range from a prefix plus a two-digit
 * number. For each name it creates a Client for the host on service ALCS1 and port 49999, connects
 * it if isConnect reports false, sends three fixed commands and prints each reply. Each name gets
 * its own Client, which is disconnected after its commands.
 */
package com.dratefen.b2c.ALCSConnect;

public class TestCRN {
    public static void main(String agrs[]){
        // The arguments are replaced by fixed values (the host from the system property
        // crn.host, 10.112.0.36 by default), so the usage messages below are never printed.
        agrs=new String[]{System.getProperty("crn.host", "10.112.0.36"),"GEINTM","21","70"};
        if(agrs.length==0){
            System.out.println("請輸入參數 [host] [CRN Name] [起始序號] [結束序號] ");
        }else if(agrs.length==1 && agrs[0].indexOf("help")!=-1){
            System.out.println("請輸入參數 [host] [CRN Name] [起始序號] [結束序號] ]");
        }else{
            String host=agrs[0];
            String service="ALCS1";
            int port=49999;
            String crn=agrs[1];
            int start = Integer.parseInt(agrs[2]);
            int end= Integer.parseInt(agrs[3]);
            
            // Numbers below 10 get a leading zero, so 5 gives "GEINTM05". With the fixed range
            // 21..70 the names run from GEINTM21 to GEINTM70.
            for(int i=start;i<=end;i++){
                String suffix=i +"";
                if(i<10){
                    suffix="0"+i;
                }
                try {
                    Client client= new Client(host,service, port, crn+suffix); 
                    if(!client.isConnect()){
                        client.connect();
                    }
                    // The commands are sent only if the connection is up; otherwise that number
                    // passes without output.
                    if(client.isConnect()){
                        String resText= client.send("BSA");
                        System.out.println("CRN:"+crn+suffix);
                        System.out.println(resText);
                        
                        resText = client.send("BSIA1234AG/SU");
                        System.out.println("BSIA1234AG/SU");
                        System.out.println(resText);
                        
                        resText = client.send("FTAQBM96");
                        System.out.println("FTAQBM96");
                        System.out.println(resText);
                    
                        System.out.println("========================");
                        
                        client.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
